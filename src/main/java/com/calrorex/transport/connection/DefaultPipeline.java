/*
 * Routes connection events through an ordered list of handlers. Incoming calls start from a
 * context at index -1 and move forward to each later IncomingHandler. Outgoing calls start from a
 * context at the list size and move back to each earlier OutgoingHandler, ending at the
 * connection's unsafe(). A fresh Context is made for each hop and holds only an index, so the
 * handler list is the only shared state.
 */
package com.calrorex.transport.connection;

import com.calrorex.concurrent.EventLoop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handlers in the order added. Incoming events go from the first handler to the last; outgoing
 * operations go from the last handler to the first and then to the connection's unsafe(). A
 * handler passes an event on through its context, or keeps it by not doing so.
 */
public class DefaultPipeline implements Pipeline {

    private final Connection mConnection;
    /**
     * CopyOnWriteArrayList lets add run while another thread walks the list; since add only
     * appends, indices already held by contexts keep naming the same handlers.
     */
    private final List<ConnectionHandler> mHandlers = new CopyOnWriteArrayList<>();

    public DefaultPipeline(Connection connection) {
        mConnection = connection;
    }

    @Override
    public void add(ConnectionHandler handler) {
        mHandlers.add(handler);
    }

    @Override
    public void onConnected() {
        // Index -1 makes nextIncoming start at 0, so the first incoming handler sees the event.
        new Context(-1).onConnected();
    }

    @Override
    public void onDisconnected() {
        new Context(-1).onDisconnected();
    }

    @Override
    public void onRead(Object msg) {
        new Context(-1).onRead(msg);
    }

    @Override
    public void connect(OutgoingCallback callback) {
        // Index size makes nextOutgoing start at the last handler. With handlers [A incoming, B
        // outgoing, C both], write goes to C, then B, then unsafe(), while onRead goes to A, then
        // C.
        new Context(mHandlers.size()).connect(callback);
    }

    @Override
    public void disconnect(OutgoingCallback callback) {
        new Context(mHandlers.size()).disconnect(callback);
    }

    @Override
    public void write(Object msg, OutgoingCallback callback) {
        new Context(mHandlers.size()).write(msg, callback);
    }

    /**
     * The context of the handler at mIndex; it finds the next incoming handler after it and the
     * next outgoing handler before it.
     */
    private class Context implements HandlerContext {

        /**
         * Lies between -1 and the list size; the two ends belong to no handler.
         */
        private final int mIndex;

        Context(int index) {
            mIndex = index;
        }

        private int nextIncoming() {
            for (int i = mIndex + 1; i < mHandlers.size(); i++) {
                if (mHandlers.get(i) instanceof IncomingHandler) {
                    return i;
                }
            }
            return -1;
        }

        private int nextOutgoing() {
            for (int i = mIndex - 1; i >= 0; i--) {
                if (mHandlers.get(i) instanceof OutgoingHandler) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public ConnectionHandler handler() {
            // Only meaningful in a context handed to a handler; for the -1 or size contexts, get
            // throws IndexOutOfBoundsException.
            return mHandlers.get(mIndex);
        }

        @Override
        public EventLoop eventLoop() {
            return mConnection.eventLoop();
        }

        @Override
        public Connection connection() {
            return mConnection;
        }

        @Override
        public void onConnected() {
            int next = nextIncoming();
            // With no later incoming handler the event stops here, and nothing else is told.
            if (next >= 0) {
                ((IncomingHandler) mHandlers.get(next)).onConnected(new Context(next));
            }
        }

        @Override
        public void onDisconnected() {
            int next = nextIncoming();
            if (next >= 0) {
                ((IncomingHandler) mHandlers.get(next)).onDisconnected(new Context(next));
            }
        }

        @Override
        public void onRead(Object msg) {
            int next = nextIncoming();
            if (next >= 0) {
                ((IncomingHandler) mHandlers.get(next)).onRead(new Context(next), msg);
            }
        }

        @Override
        public void connect(OutgoingCallback callback) {
            int next = nextOutgoing();
            if (next >= 0) {
                ((OutgoingHandler) mHandlers.get(next)).connect(new Context(next), callback);
            } else {
                // No outgoing handler remains before this one, so the connection itself performs
                // the connect.
                mConnection.unsafe().connect(callback);
            }
        }

        @Override
        public void disconnect(OutgoingCallback callback) {
            int next = nextOutgoing();
            if (next >= 0) {
                ((OutgoingHandler) mHandlers.get(next)).disconnect(new Context(next), callback);
            } else {
                mConnection.unsafe().disconnect(callback);
            }
        }

        @Override
        public void write(Object msg, OutgoingCallback callback) {
            int next = nextOutgoing();
            if (next >= 0) {
                ((OutgoingHandler) mHandlers.get(next)).write(new Context(next), msg, callback);
            } else {
                mConnection.unsafe().write(msg, callback);
            }
        }
    }
}
