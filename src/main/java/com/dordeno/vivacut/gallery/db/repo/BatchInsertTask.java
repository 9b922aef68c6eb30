/*
 * Runnable that MissionDataSource.insertAll hands to session.runInTx. run passes the list back to
 * insertAllInTx, so each insert happens inside that transaction.
 */
package com.dordeno.vivacut.gallery.db.repo;

import java.util.List;

// Writes a batch of missions inside one transaction.
class BatchInsertTask implements Runnable {
    private final MissionDataSource owner;
    private final List missions;

    public BatchInsertTask(MissionDataSource owner, List missions) {
        this.owner = owner;
        this.missions = missions;
    }

    @Override
    public void run() {
        owner.insertAllInTx(missions);
    }
}
