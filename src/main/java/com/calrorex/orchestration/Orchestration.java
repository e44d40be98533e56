/*
 * Holds a list of tracks and the index of the main one, assembled through the nested Builder. The
 * Builder checks arguments as they arrive and gives the finished instance its own copy of the
 * accumulated list. getMainTrack resolves the index against that list on each call.
 */
package com.calrorex.orchestration;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 编排。
 */
public class Orchestration {

    private List<Track> trackList;
    private int mainTrackIndex;

    /**
     * Takes a copy of the builder's list, so later calls on the same builder leave this
     * orchestration's track list as it was.
     */
    private Orchestration(List<Track> trackList, int mainTrackIndex) {
        this.trackList = trackList;
        this.mainTrackIndex = mainTrackIndex;
    }

    /**
     * 返回音轨列表。
     *
     * @return 音轨列表
     */
    public List<Track> getTrackList() {
        // Returns the stored list itself, so changes a caller makes to it are seen by later
        // getMainTrack calls.
        return trackList;
    }

    /**
     * 获取主音轨。
     *
     * @return 主音轨
     */
    public Track getMainTrack() {
        return trackList.get(mainTrackIndex);
    }

    public int getMainTrackIndex() {
        return mainTrackIndex;
    }

    @Override
    public String toString() {
        return "Orchestration{" +
                "trackList=" + trackList +
                ", mainTrackIndex=" + mainTrackIndex +
                '}';
    }

    public static class Builder {

        private LinkedList<Track> trackList = new LinkedList<>();
        /**
         * Stays 0 unless it is set, and build's non-empty check keeps 0 in range.
         */
        private int mainTrackIndex;

        public Builder addTrack(Track track) {
            if (track == null) {
                throw new IllegalArgumentException("Illegal track argument which is null.");
            }

            trackList.add(track);

            return this;
        }

        public Builder addTrackList(Collection<Track> tracks) {
            if (tracks == null) {
                throw new IllegalArgumentException("Illegal tracks argument which is null.");
            }

            trackList.addAll(tracks);

            return this;
        }

        public Builder setMainTrackIndex(int index) {
            // The bound is the current track count, so tracks must be added before the main one is
            // chosen. Because the builder only ever appends, an index accepted here stays valid at
            // build time. With three tracks, 2 passes and 3 throws.
            if (index < 0 || index >= trackList.size()) {
                throw new IllegalArgumentException(
                        "Illegal index argument which is out of bounds.");
            }

            mainTrackIndex = index;

            return this;
        }

        public Orchestration build() {
            if (trackList.isEmpty()) {
                throw new IllegalStateException("Add one track at least.");
            }

            return new Orchestration(new LinkedList<>(trackList), mainTrackIndex);
        }
    }
}
