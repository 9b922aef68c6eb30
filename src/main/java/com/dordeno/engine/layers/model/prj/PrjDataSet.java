/*
 * Ordered list of project items tagged with a project version, supporting add, indexed reads,
 * iteration and cloning. Items are kept in insertion order and accepted as given, including null
 * or repeated entries.
 */
package com.dordeno.engine.layers.model.prj;

import androidx.annotation.NonNull;

import com.dordeno.engine.layers.model.QObj;
import com.dordeno.engine.layers.project.PrjVersion;
import com.dordeno.engine.layers.utils.ListCloneUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * the dataset support prj items
 * <p>
 * Important:
 * <b>This class is not responsible for processing data validation, it is recommended to do
 * data verification outside this class.</b>
 */
public final class PrjDataSet implements QObj<PrjDataSet>, Iterable<PrjItem> {
    private List<PrjItem> dataSet = new ArrayList<>();
    private PrjVersion prjVersion;

    public PrjDataSet(PrjVersion prjVersion) {
        this.prjVersion = prjVersion;
    }

    public void add(PrjItem item) {
        dataSet.add(item);
    }

    public int size() {
        return dataSet.size();
    }

    public PrjItem get(int index) {
        // Reads the backing ArrayList, so an index outside 0..size()-1 throws
        // IndexOutOfBoundsException.
        return dataSet.get(index);
    }

    public PrjVersion getPrjVersion() {
        return prjVersion;
    }

    @Override
    public PrjDataSet clone() {
        try {
            PrjDataSet clone = (PrjDataSet) super.clone();
            // The shallow clone would share this list, so it gets a list from
            // ListCloneUtils.cloneList instead. The version object stays shared.
            clone.dataSet = ListCloneUtils.cloneList(dataSet);
            clone.prjVersion = prjVersion;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public Iterator<PrjItem> iterator() {
        // Iterates the backing list directly, so remove() on the iterator changes this dataset,
        // and adding during iteration fails fast.
        return dataSet.iterator();
    }

    @NonNull
    @Override
    public String toString() {
        return "PrjDataSet{" +
                "prjVersion=" + prjVersion +
                ", dataSet=" + dataSet +
                '}';
    }
}
