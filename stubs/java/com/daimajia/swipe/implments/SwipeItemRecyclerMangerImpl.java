// Stand-in for AndroidSwipeLayout: keeps which rows of a RecyclerView adapter are swiped open, by position, across rebinding.
package com.daimajia.swipe.implments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SwipeItemRecyclerMangerImpl implements SwipeItemMangerInterface {
    private final RecyclerView.Adapter<?> adapter;
    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new LinkedHashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private final Map<SwipeLayout, PositionListener> listeners = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter<?> adapter) {
        if (!(adapter instanceof SwipeAdapterInterface)) {
            throw new IllegalArgumentException("adapter must implement SwipeAdapterInterface");
        }
        this.adapter = adapter;
    }

    /** Registers the row's SwipeLayout for this position and shows it open or closed as recorded. */
    public void bindView(View view, int position) {
        int id = ((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position);
        SwipeLayout layout = view.findViewById(id);
        if (layout == null) return;
        PositionListener listener = listeners.get(layout);
        if (listener == null) {
            listener = new PositionListener();
            listeners.put(layout, listener);
            layout.addSwipeListener(listener);
        }
        listener.position = -1;
        shownLayouts.add(layout);
        layout.setOpen(openPositions.contains(position), false);
        listener.position = position;
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position = -1;

        @Override
        public void onOpen(SwipeLayout layout) {
            if (position < 0) return;
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
                closeAllExcept(layout);
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (position >= 0) openPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) openPositions.clear();
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : new ArrayList<>(shownLayouts)) {
            if (shown != layout) shown.close();
        }
    }

    @Override
    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout shown : new ArrayList<>(shownLayouts)) shown.close();
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout shown : shownLayouts) if (shown.isOpen()) open.add(shown);
        return open;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
    }
}
