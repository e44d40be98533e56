/*
 * Describes one track: a type string used to pick the player for it, a root segment, and an
 * optional description. Instances come only from the nested Builder, which rejects bad required
 * arguments at construction and gives the description a default.
 */
package com.calrorex.orchestration;

import android.text.TextUtils;

/**
 * 音轨。
 */
public class Track<O> {

    private String type;
    private Segment<O> rootSegment;
    private String description;

    /**
     * Private, so the Builder, with its checks, is the only way to create a track.
     */
    private Track(String type, Segment<O> rootSegment) {
        this.type = type;
        this.rootSegment = rootSegment;
    }

    /**
     * 返回音轨类型，由不同音轨播放器解析。
     *
     * @return 音轨类型
     */
    public String getType() {
        return type;
    }

    /**
     * 获取音轨根片段。
     *
     * @return 根片段
     */
    public Segment<O> getRootSegment() {
        return rootSegment;
    }

    /**
     * 返回音轨描述。
     *
     * @return 音轨描述
     */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "Track{" +
                "type='" + type + '\'' +
                ", rootSegment=" + rootSegment +
                ", description='" + description + '\'' +
                '}';
    }

    public static class Builder<O> {

        private String type;
        private Segment<O> segment;
        private String description;

        public Builder(String type, Segment<O> segment) {
            // TextUtils.isEmpty treats both null and an empty string as empty, so both are
            // rejected.
            if (TextUtils.isEmpty(type)) {
                throw new IllegalArgumentException("Illegal type argument which is an empty string.");
            }

            if (segment == null) {
                throw new IllegalArgumentException("Illegal rootSegment argument which is null. ");
            }

            this.type = type;
            this.segment = segment;
        }

        public Builder<O> setDescription(String description) {
            this.description = description;

            return this;
        }

        public Track<O> build() {
            Track<O> track = new Track<>(type, segment);
            // A description that was never set, or was set to null, is stored as an empty string,
            // so getDescription on a built track never returns null.
            track.description = description == null ? "" : description;

            return track;
        }
    }

}
