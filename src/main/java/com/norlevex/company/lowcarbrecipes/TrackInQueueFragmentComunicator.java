/*
 * Declares two callbacks: one takes a track index, the other takes an index, an AllList list and a
 * Boolean flag.
 */
package com.norlevex.company.lowcarbrecipes;

import com.norlevex.company.lowcarbrecipes.classes.AllList;

import java.util.ArrayList;

public interface TrackInQueueFragmentComunicator {
    void getTrackIndex(int trackIndex);

    void LoadTrackAndPlay(int trackindex, ArrayList<AllList> allListArrayList, Boolean bplay);
}
