/*
 * Converts a condition tree to and from a Parcel by flattening it into a pre-order list of Node
 * entries. Each and, or and not node carries its child count and is followed by those children,
 * while a simple leaf carries its SimpleCondition. Writing walks the tree recursively through
 * fillNodeList. Reading pulls nodes from one shared iterator through fillSubConditionList, which
 * recurses once for each composite node and consumes exactly as many children as that node's count
 * asks for. The parcel must hold exactly one root tree; missing or surplus nodes end in
 * IllegalArgumentException.
 */
package com.calrorex.policy;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConditionParcelable {

    /**
     * Set by either constructor and returned by getCondition; the parcel constructor fills it with
     * the rebuilt root.
     */
    private Condition condition;

    public ConditionParcelable(@NonNull Condition condition) {
        if (condition == null) {
            throw new IllegalArgumentException("Argument condition is null.");
        }

        this.condition = condition;
    }

    /**
     * Asks for exactly one root condition, then fails if nodes remain once that tree is complete.
     * Example: nodes [and(2), simple A, not(1), simple B] rebuild and(A, not(B)); a fifth node
     * raises the redundant-node error.
     */
    public ConditionParcelable(@NonNull Parcel in) {
        ArrayList<Node> nodeList = in.createTypedArrayList(Node.CREATOR);
        if (nodeList == null || nodeList.isEmpty()) {
            throw new IllegalArgumentException("Illegal parcel which not contain the condition node list.");
        }

        LinkedList<Condition> rootCondition = new LinkedList<>();
        Iterator<Node> iterator = nodeList.iterator();
        try {
            fillSubConditionList(rootCondition, 1, iterator);
        } catch (NodeInParcelFormatException e) {
            throw new IllegalArgumentException("Illegal parcel. " + e.getMessage());
        }
        if (iterator.hasNext()) {
            throw new IllegalArgumentException("Condition node is redundant in the condition node list which in the parcel.");
        }

        // The list holds exactly one entry here, because fillSubConditionList throws if it would
        // end up short.
        condition = rootCondition.get(0);
    }

    /**
     * Preconditions: the list starts empty and the count is positive. The method reads nodes until
     * it holds subConditionCount entries. Each composite node recurses with its own count, so the
     * shared iterator has moved past that whole subtree before the loop reaches the next sibling.
     */
    private void fillSubConditionList(@NonNull List<Condition> subConditionList, int subConditionCount,
                                      @NonNull Iterator<Node> iterator) throws NodeInParcelFormatException {
        if (!subConditionList.isEmpty()) {
            throw new AssertionError("subConditionList should be empty.");
        }

        if (subConditionCount <= 0) {
            throw new AssertionError("subConditionCount should be < 0.");
        }

        // Stops at the count even if nodes remain, leaving any surplus for the caller to detect.
        while (iterator.hasNext() && subConditionList.size() < subConditionCount) {
            Node node = iterator.next();
            // After this check a simple node has a condition and a composite node has a positive
            // count, which the recursive call's precondition requires.
            if (!node.isLegal()) {
                throw new NodeInParcelFormatException("Condition node in parcel is illegal.");
            }

            if ("simple".equals(node.type)) {
                subConditionList.add(node.simpleCondition);
                continue;
            }

            LinkedList<Condition> subConditionListOfSubCondition = new LinkedList<>();
            fillSubConditionList(subConditionListOfSubCondition, node.childrenCount, iterator);
            if ("and".equals(node.type)) {
                subConditionList.add(new AndCondition(subConditionListOfSubCondition));
            } else if ("or".equals(node.type)) {
                subConditionList.add(new OrCondition(subConditionListOfSubCondition));
            } else if ("not".equals(node.type)) {
                // isLegal forces a not node's count to 1, so the child list holds exactly one
                // entry.
                subConditionList.add(new NotCondition(subConditionListOfSubCondition.get(0)));
            } else {
                // Cannot be reached, because isLegal accepts only the four type tags handled
                // above.
                throw new AssertionError("Impossible here.");
            }
        }

        // The iterator ran out before this level got the number of children its parent node
        // declared.
        if (subConditionList.size() < subConditionCount) {
            throw new NodeInParcelFormatException("Condition node is missing in the condition node list which in the parcel.");
        }
    }

    /**
     * Only the node list is written. The parcel constructor reads it back at the same position, so
     * callers must write and read any neighbouring data in the same order.
     */
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedList(conditionToNodeList());
    }

    @NonNull
    private List<Node> conditionToNodeList() {
        LinkedList<Node> nodeList = new LinkedList<>();
        fillNodeList(condition, nodeList);

        return nodeList;
    }

    /**
     * Writes a node before its children, which is the order fillSubConditionList consumes.
     * Dispatch uses getType(), and each cast assumes a tag belongs to the matching class.
     */
    private void fillNodeList(Condition condition, List<Node> nodeList) {
        if ("simple".equals(condition.getType())) {
            nodeList.add(new Node((SimpleCondition) condition));

            return;
        }

        if ("not".equals(condition.getType())) {
            nodeList.add(new Node("not", 1));
            fillNodeList(((NotCondition) condition).getSubCondition(), nodeList);

            return;
        }

        if ("and".equals(condition.getType())) {
            AndCondition andCondition = (AndCondition) condition;
            nodeList.add(new Node("and", andCondition.getSubConditionList().size()));
            for (Condition subCondition : andCondition.getSubConditionList()) {
                fillNodeList(subCondition, nodeList);
            }

            return;
        }

        if ("or".equals(condition.getType())) {
            OrCondition orCondition = (OrCondition) condition;
            nodeList.add(new Node("or", orCondition.getSubConditionList().size()));
            for (Condition subCondition : orCondition.getSubConditionList()) {
                fillNodeList(subCondition, nodeList);
            }

            return;
        }

        // A condition whose type tag is none of the four above cannot be written.
        throw new IllegalStateException("Unknown type condition. condition's type=" + condition.getType());
    }

    public
    @NonNull
    Condition getCondition() {
        return condition;
    }

    private static final class NodeInParcelFormatException extends Exception {

        NodeInParcelFormatException(String message) {
            super(message);
        }
    }

    /**
     * One flat entry of the tree: a type tag, a child count used by composite nodes, and a
     * SimpleCondition used only by simple nodes.
     */
    private static class Node implements Parcelable {

        public static final Creator<Node> CREATOR = new Creator<Node>() {

            @Override
            public Node createFromParcel(Parcel in) {
                return new Node(in);
            }

            @Override
            public Node[] newArray(int size) {
                return new Node[size];
            }
        };

        String type;
        int childrenCount;
        SimpleCondition simpleCondition;

        Node(String type, int childrenCount) {
            this.type = type;
            this.childrenCount = childrenCount;
        }

        Node(SimpleCondition simpleCondition) {
            this.type = "simple";
            this.simpleCondition = simpleCondition;
        }

        /**
         * Reads fields in the same order that writeToParcel writes them.
         */
        Node(@NonNull Parcel in) {
            type = in.readString();
            childrenCount = in.readInt();
            simpleCondition = in.readParcelable(SimpleCondition.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeInt(childrenCount);
            dest.writeParcelable(simpleCondition, flags);
        }

        /**
         * A simple node needs a condition, a not node exactly one child, and an and or or node at
         * least one child; any other tag is illegal.
         */
        boolean isLegal() {
            return ("simple".equals(type) && simpleCondition != null)
                    || ("not".equals(type) && childrenCount == 1)
                    || ("and".equals(type) && childrenCount > 0)
                    || ("or".equals(type) && childrenCount > 0);
        }

        @Override
        public String toString() {
            return "Node{"
                    + "type='" + type + '\''
                    + ", childrenCount=" + childrenCount
                    + ", simpleCondition=" + simpleCondition
                    + '}';
        }
    }
}
