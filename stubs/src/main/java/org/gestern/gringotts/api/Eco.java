// Stand-in for Gringotts' API: the economy, which finds accounts.
package org.gestern.gringotts.api;

import java.util.UUID;

public interface Eco {
    PlayerAccount player(UUID id);
}
