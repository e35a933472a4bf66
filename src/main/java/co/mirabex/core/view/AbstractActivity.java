/*
 * Base activity that wraps each subclass layout in a shared frame, sets the content and optional
 * toolbar from a @Content annotation, and binds views with ButterKnife. Lifecycle callbacks keep a
 * synchronized view-ready flag, true after setContentView, onStart and onResume and false from
 * beforeCreate, onPause, onStop and onDestroy. Fragment changes add or replace a fragment in the
 * R.id.fragment_container view, push a back-stack entry in both branches, and commit only while
 * that flag is true. On each resume every non-EditText view in the frame gets a touch listener
 * that hides the soft keyboard.
 */
package co.mirabex.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import co.mirabex.core.R;
import co.mirabex.core.annotations.Content;

import java.util.Locale;

/**
 * Abstract implementation for android activity.
 */
abstract class AbstractActivity extends AppCompatActivity implements CoreView {

    /**
     * Tag for logging based on activity name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Base container as a parent. Supplementary fragment host will contain in it.
     */
    private FrameLayout mBaseView;

    /**
     * Fragment manager of this activity, used for all fragment transactions and the back stack.
     */
    protected FragmentManager mFragmentManager;

    /**
     * Read through isViewReady(); the volatile field plus synchronized accessors make each write
     * visible to other threads. changeDefaultFragment(Fragment, boolean) commits only while it is
     * true.
     */
    private volatile boolean isViewReady;

    /**
     * For Toolbar views if present.
     */
    private boolean hasActionBar;

    /**
     * Unbinds the views bound by ButterKnife.
     */
    private Unbinder mUnbind;

    /**
     * Inflating with attachToRoot true returns the root, so v is mBaseView itself, now holding the
     * subclass layout, and that frame becomes the content view. ButterKnife binds only after the
     * views exist, and mUnbind is released in onDestroy. Marking the view ready here means
     * fragment changes made during onCreate, before onStart, are committed.
     */
    @Override
    @SuppressLint("InflateParams")
    public void setContentView(@LayoutRes int layoutResID) {
        mBaseView = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_abstract, null);
        View v = getLayoutInflater().inflate(layoutResID, mBaseView, true);
        super.setContentView(v);
        mUnbind = ButterKnife.bind(this);
        setViewReady(true);
    }

    private void viewPreparation() {
        Content content = this.getClass().getAnnotation(Content.class);
        if (content != null) {
            setContentView(content.value());
            setHasActionBar(content.toolbar() > 0);
            if (hasActionBar()) {
                setSupportActionBar(findViewById(content.toolbar()));
            }
        } else {
            // Will set when content annotation missing and user wishes to use toolbar in its
            // activity.
            setHasActionBar(getSupportActionBar() != null);
        }
    }

    /**
     * Runs before super.onCreate and viewPreparation, so mFragmentManager is set before any
     * content setup or fragment change. Overrides must call through, as AbstractViewActivity does
     * before creating its presenter.
     */
    @CallSuper
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {
        setViewReady(false);
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        beforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        viewPreparation();
    }

    @Override
    protected void onDestroy() {
        if (mUnbind != null) {
            mUnbind.unbind();
        }
        setViewReady(false);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setViewReady(true);
    }

    @Override
    protected void onStop() {
        setViewReady(false);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setViewReady(true);
        // Runs on every resume, so views added since the last resume also get the keyboard-hiding
        // listener. Without a base frame (content set as a view object) there is nothing to walk.
        if (mBaseView != null) {
            setupUI(mBaseView);
        }
    }

    @Override
    protected void onPause() {
        setViewReady(false);
        super.onPause();
    }

    private synchronized void setViewReady(boolean viewReady) {
        isViewReady = viewReady;
    }

    public synchronized boolean isViewReady() {
        return isViewReady;
    }

    private void setHasActionBar(boolean hasActionBar) {
        this.hasActionBar = hasActionBar;
    }

    protected boolean hasActionBar() {
        return hasActionBar;
    }

    @Override
    public void changeFragment(AbstractFragment fragment, boolean keepBackStack) {
        changeDefaultFragment(fragment, keepBackStack);
    }

    @Override
    public void changeFragment(AbstractFragment fragment) {
        // The single-argument form always keeps the fragment tagged in the back stack.
        changeDefaultFragment(fragment, true);
    }

    /**
     * The tag is the fragment's simple class name. If a fragment with that tag is already
     * registered, the top back-stack entry is popped instead and the passed instance is not used.
     * Only fragments added with keepBackStack true carry a tag, so only they are found here.
     */
    @Override
    public void changeDefaultFragment(Fragment fragment, boolean keepBackStack) {
        // find fragment in backstack
        Fragment f = mFragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        if (f != null) {
            mFragmentManager.popBackStack();
            return;
        }

        String logger = "";
        String fragmentTag = fragment.getClass().getSimpleName();
        // The entry count picks the operation. Example: on the first call the count is 0 and the
        // fragment is added; after that the count is 1 or more and later calls remove whatever
        // sits in the container and replace it.
        int count = mFragmentManager.getBackStackEntryCount();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (count > 0) {
            // Fragment is replaced for every item in backstack with currently being tapped
            Fragment oldFragment = mFragmentManager.findFragmentById(R.id.fragment_container);
            if (oldFragment != null) {
                ft.remove(oldFragment);
            }

            ft.replace(R.id.fragment_container, fragment, keepBackStack ? fragmentTag : null);
            logger += " replaced with %s";
        } else if (count == 0) {
            // Fragment will be added on top of existing view/fragments
            ft.add(R.id.fragment_container, fragment, keepBackStack ? fragmentTag : null);
            logger += " added %s";
        }

        // Both branches push an entry, so each change can be undone with back; only a kept
        // fragment gets its tag as the entry name.
        if (keepBackStack && ft.isAddToBackStackAllowed()) {
            logger += " Also saved in back stack !";
            ft.addToBackStack(fragmentTag);
        } else {
            ft.addToBackStack(null);
        }

        Log.i(TAG, String.format(Locale.ENGLISH, logger, fragment.getClass().getSimpleName()));
        // While the flag is false, after onPause or onStop and before the next onStart, the built
        // transaction is discarded without committing and no fragment change happens.
        if (isViewReady) {
            ft.commit();
        }
    }

    /**
     * Variant for a caller-built transaction that may carry other operations. It makes no
     * duplicate-tag check, sets no animations, and commits whatever isViewReady reports.
     */
    @Override
    public void changeDefaultFragment(Fragment fragment, boolean keepBackStack,
                                      FragmentTransaction transaction) {
        String logger = "";
        String fragmentTag = fragment.getClass().getSimpleName();
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Fragment is replaced for every item in backstack with currently being tapped
            Fragment oldFragment = mFragmentManager.findFragmentById(R.id.fragment_container);
            if (oldFragment != null) {
                transaction.remove(oldFragment);
            }

            transaction.replace(R.id.fragment_container, fragment,
                    keepBackStack ? fragmentTag : null);
            logger += " replaced with %s";
        } else if (count == 0) {
            // Fragment will be added on top of existing view/fragments
            transaction.add(R.id.fragment_container, fragment, keepBackStack ? fragmentTag : null);
            logger += " added %s";
        }

        if (keepBackStack && transaction.isAddToBackStackAllowed()) {
            logger += " Also saved in back stack !";
            transaction.addToBackStack(fragmentTag);
        } else {
            transaction.addToBackStack(null);
        }

        Log.i(TAG, String.format(Locale.ENGLISH, logger, fragment.getClass().getSimpleName()));
        transaction.commit();
    }

    @Override
    public void nextView(Intent intent, boolean doFinish) {
        startActivity(intent);
        // finish runs after startActivity, so the next activity is launched before this one
        // closes.
        if (doFinish) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry or none, back finishes the activity instead of popping, so the first
        // fragment is never popped into an empty container. Example: a count of 1 finishes; a
        // count of 3 pops to 2.
        if (mFragmentManager.getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Walks the view tree depth-first. Every non-EditText view, groups included, gets a listener
     * that hides the keyboard on touch, replacing any touch listener set on it earlier. Returning
     * false leaves the event to the view's normal handling. EditText views get no listener, so
     * touching them keeps the keyboard open.
     */
    @CallSuper
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(AbstractActivity.this);
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @CallSuper
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to hide from, so the call is skipped. Flag
        // 0 sets no hide restriction.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
