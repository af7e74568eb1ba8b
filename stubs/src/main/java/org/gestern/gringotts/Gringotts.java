// Stand-in for Gringotts: its main class, whose Eco keeps the players' accounts.
package org.gestern.gringotts;

import org.bukkit.craftbukkit.v1_21_R1.StandInBalancePlugin;
import org.gestern.gringotts.api.Eco;
import org.gestern.gringotts.api.PlayerAccount;
import org.gestern.gringotts.api.TransactionResult;

public class Gringotts extends StandInBalancePlugin {

    public Eco getEco() {
        return id -> new PlayerAccount() {
            @Override
            public double balance() {
                return getStandInBalance(id);
            }

            @Override
            public boolean has(double value) {
                return balance() >= value;
            }

            @Override
            public TransactionResult add(double value) {
                deposit(id, value);
                // Always succeeds here; in Gringotts a deposit can fail when the player's vaults
                // lack room.
                return TransactionResult.SUCCESS;
            }

            @Override
            public TransactionResult remove(double value) {
                return withdraw(id, value) ? TransactionResult.SUCCESS : TransactionResult.INSUFFICIENT_FUNDS;
            }
        };
    }
}
