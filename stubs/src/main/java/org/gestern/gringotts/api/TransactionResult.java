// Stand-in for Gringotts' API: how a change to an account went.
package org.gestern.gringotts.api;

public enum TransactionResult {
    SUCCESS,
    INSUFFICIENT_FUNDS
}
