package com.calrorex.orchestration;

/**
 * A piece of a track: one option for the track's player, played {@code loops} times. With
 * loops &lt;= 0 it repeats until cancelled, or until {@code duration} ms if that is positive. A
 * blank segment has no option and only waits {@code duration} ms.
 *
 * @param <O> option type of the track's player
 */
public class Segment<O> {

    private final String name;
    private final String description;
    private final boolean blank;
    private final int loops;
    private final long duration;
    private final O option;

    /**
     * Protected so SegmentGroup can pass its own builder, which also carries the children.
     */
    protected Segment(Builder<O> builder) {
        // A null name or description becomes "", so neither field is ever null.
        name = builder.name == null ? "" : builder.name;
        description = builder.description == null ? "" : builder.description;
        blank = builder.blank;
        loops = builder.loops;
        duration = builder.duration;
        // Kept as given: setting blank does not clear the option here.
        option = builder.option;
    }

    public boolean isBlank() {
        return blank;
    }

    public int getLoops() {
        return loops;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * @return the option, null for a blank segment or a group
     */
    public O getOption() {
        return option;
    }

    @Override
    public String toString() {
        return "Segment{" +
                "name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", blank=" + blank +
                ", loops=" + loops +
                ", duration=" + duration +
                ", option=" + option +
                '}';
    }

    /**
     * Defaults: loops 1, duration 0, not blank, name and description "".
     */
    public static class Builder<O> {

        private String name;
        private String description;
        private boolean blank;
        /**
         * Starts at 1 so a segment built without setLoops plays once instead of repeating until
         * cancelled.
         */
        private int loops = 1;
        private long duration;
        private O option;

        public Builder<O> setName(String name) {
            this.name = name;
            return this;
        }

        public Builder<O> setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder<O> setBlank(boolean blank) {
            this.blank = blank;
            return this;
        }

        /**
         * Values &lt;= 0 are legal: the segment then repeats until cancelled or its duration ends.
         */
        public Builder<O> setLoops(int loops) {
            this.loops = loops;
            return this;
        }

        public Builder<O> setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder<O> setOption(O option) {
            this.option = option;
            return this;
        }

        /**
         * Each call makes a new segment from the builder's current values, so one builder can
         * build several.
         */
        public Segment<O> build() {
            return new Segment<>(this);
        }
    }
}
