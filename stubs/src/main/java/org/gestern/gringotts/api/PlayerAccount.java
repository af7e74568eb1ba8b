// Stand-in for Gringotts' API: a player's account.
package org.gestern.gringotts.api;

public interface PlayerAccount {
    double balance();

    boolean has(double value);

    TransactionResult add(double value);

    TransactionResult remove(double value);
}
