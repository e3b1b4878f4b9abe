package com.norlevex.company.lowcarbrecipes.classes;

/**
 * An entry of a list handed to TrackInQueueFragmentComunicator.LoadTrackAndPlay.
 */
public class AllList {
}
