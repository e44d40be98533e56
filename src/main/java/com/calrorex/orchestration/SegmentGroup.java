package com.calrorex.orchestration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A segment whose children play in order, once per loop. It has no option of its own.
 *
 * @param <O> option type of the track's player
 */
public class SegmentGroup<O> extends Segment<O> {

    private final List<Segment<O>> children;

    private SegmentGroup(Builder<O> builder) {
        super(builder);
        // Copied and then wrapped, so adding to the builder after build() leaves this group
        // unchanged, and callers cannot modify the list.
        children = Collections.unmodifiableList(new ArrayList<>(builder.children));
    }

    /**
     * @return the children in play order; may be empty
     */
    public List<Segment<O>> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return "SegmentGroup{" +
                "segment=" + super.toString() +
                ", children=" + children +
                '}';
    }

    /**
     * The inherited setters return Segment.Builder, so call addChildren before them when chaining.
     */
    public static class Builder<O> extends Segment.Builder<O> {

        private final List<Segment<O>> children = new ArrayList<>();

        public Builder<O> addChildren(Collection<? extends Segment<O>> children) {
            if (children == null) {
                throw new IllegalArgumentException("Argument children is null.");
            }

            // Appends in order. Repeated calls accumulate, and duplicates are kept.
            this.children.addAll(children);
            return this;
        }

        @Override
        public SegmentGroup<O> build() {
            return new SegmentGroup<>(this);
        }
    }
}
