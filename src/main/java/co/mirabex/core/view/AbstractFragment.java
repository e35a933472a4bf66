/*
 * Base fragment that inflates its layout from @Content, binds views with ButterKnife, and forwards
 * the CoreView progress, error and navigation calls to its host AbstractActivity. A synchronized
 * view-ready flag turns true in onViewCreated, onStart and onResume. It turns false in onAttach,
 * onCreate, onCreateView, onPause, onStop, onDestroyView, onDetach and onDestroy. The host
 * reference is cached lazily and dropped on detach and destroy.
 */
package co.mirabex.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.mirabex.core.annotations.Content;

/**
 * Abstract implementation for core fragment.
 */
public abstract class AbstractFragment extends Fragment implements CoreView {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Filled lazily by getAbstractActivity; it is null until first use and again after onDetach or
     * onDestroy.
     */
    private AbstractActivity mActivity;
    /**
     * The volatile field with synchronized accessors is read through isViewReady() and can be
     * checked before touching the view.
     */
    private volatile boolean isViewReady;

    /**
     * Views binding injector.
     */
    private Unbinder mUnbind;

    /**
     * Cached on first use. It is null before attach, and the cast throws if the host does not
     * extend AbstractActivity. onDetach and onDestroy clear it so the next call fetches it again.
     */
    protected AbstractActivity getAbstractActivity() {
        if (mActivity == null) {
            mActivity = (AbstractActivity) getActivity();
        }
        return mActivity;
    }

    /**
     * Like every delegate below, this throws NullPointerException when no host is attached,
     * because getAbstractActivity then returns null.
     */
    @Override
    public void showProgress(boolean toggle) {
        getAbstractActivity().showProgress(toggle);
    }

    @Override
    public void onProgressUpdate(int primary, int secondary) {
        getAbstractActivity().onProgressUpdate(primary, secondary);
    }

    @Override
    public void onError(String message) {
        getAbstractActivity().onError(message);
    }

    @Override
    public void changeFragment(AbstractFragment fragment, boolean keepBackStack) {
        getAbstractActivity().changeFragment(fragment, keepBackStack);
    }

    @Override
    public void changeFragment(AbstractFragment fragment) {
        getAbstractActivity().changeFragment(fragment);
    }

    @Override
    public void changeDefaultFragment(Fragment fragment, boolean keepBackStack) {
        getAbstractActivity().changeDefaultFragment(fragment, keepBackStack);
    }

    @Override
    public void changeDefaultFragment(Fragment fragment, boolean keepBackStack,
                                      FragmentTransaction transaction) {
        getAbstractActivity().changeDefaultFragment(fragment, keepBackStack, transaction);
    }

    @Override
    public void nextView(Intent intent, boolean doFinish) {
        getAbstractActivity().nextView(intent, doFinish);
    }

    /**
     * Hook run before super.onCreate so subclasses can prepare state first.
     */
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {
        setViewReady(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setViewReady(false);
    }

    @Override
    public void onDestroy() {
        // The Unbinder already released the views in onDestroyView; here only the references are
        // dropped.
        super.onDestroy();
        setViewReady(false);
        if (mActivity != null) {
            mActivity = null;
        }
        if (mUnbind != null) {
            mUnbind = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setViewReady(false);
        Content content = this.getClass().getAnnotation(Content.class);
        if (content != null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself. Without @Content the default Fragment implementation runs and
            // nothing is bound.
            View view = inflater.inflate(content.value(), container, false);
            mUnbind = ButterKnife.bind(this, view);
            return view;
        } else {
            Log.i(TAG, "@Content missing redirecting to parent class.");
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists and is bound from here, so the flag turns true even before onStart.
        setViewReady(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setViewReady(false);
        // The fragment instance can outlive its view and create a new one later, so bound view
        // fields are cleared whenever the view goes away.
        if (mUnbind != null) {
            mUnbind.unbind();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setViewReady(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setViewReady(false);
        mActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        setViewReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setViewReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setViewReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setViewReady(false);
    }

    public synchronized boolean isViewReady() {
        return isViewReady;
    }

    private synchronized void setViewReady(boolean viewReady) {
        isViewReady = viewReady;
    }
}
