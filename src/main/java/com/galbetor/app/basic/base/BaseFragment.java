/*
 * Base fragment with three hooks. Event names added in registerEvent are subscribed in onCreate
 * and removed in onDestroy. bindViews then setupViews run each time the view is created, and
 * posted events arrive in onEvent. Because the names are copied into an array once in onCreate,
 * names added later are never subscribed.
 */
package com.galbetor.app.basic.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenbezo.messenger.EventCenter;
import com.zenbezo.messenger.Observer;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's fragments: views are bound then set up in onViewCreated, and the events named
 * by registerEvent reach onEvent from onCreate to onDestroy.
 */
public class BaseFragment extends Fragment implements Observer {

    private String[] events;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A set drops repeated names, so each event is subscribed once.
        Set<String> set = new HashSet<>();
        registerEvent(set);
        events = set.toArray(new String[set.size()]);
        if (events.length > 0) {
            EventCenter.getInstance().addObserver(events, this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // bindViews runs first so setupViews can use the fields it fills.
        setupViews();
    }

    @Override
    public void onDestroy() {
        // The null check covers an onDestroy that comes without a completed onCreate.
        if (events != null && events.length > 0) {
            EventCenter.getInstance().removeObservers(events, this);
        }
        super.onDestroy();
    }

    /**
     * Adds the event names this fragment observes.
     */
    protected void registerEvent(Set<String> events) {
    }

    @Override
    public void onEvent(String event, Object... args) {
    }

    protected void bindViews() {
    }

    protected void setupViews() {
    }

    protected <V extends View> V findViewById(@IdRes int id) {
        // Unchecked cast to the type the caller expects; a wrong type fails with
        // ClassCastException at the call site. It needs a view, so it works only while getView()
        // is non-null.
        return (V) getView().findViewById(id);
    }

    protected void setActivityTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Shows next in this fragment's place in the host's container.
     */
    protected void display(Fragment next) {
        // Replaces within this fragment's own container id. The back stack entry lets back return
        // to this fragment.
        getFragmentManager().beginTransaction().replace(getId(), next).addToBackStack(null).commit();
    }
}
