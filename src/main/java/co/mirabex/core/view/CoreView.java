package co.mirabex.core.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Shared contract for the abstract activities and fragments. AbstractFragment forwards progress,
 * errors and navigation to its host AbstractActivity, so every call ends up at the activity.
 * isViewReady() tracks the visible part of the lifecycle: it is true after start or resume, and
 * false after pause, stop or destroy.
 */
public interface CoreView {

    /**
     * Invoked when view initialization is done.
     */
    void onInitialized();

    /**
     * Shows progress.
     *
     * @param toggle to display progress.
     */
    void showProgress(boolean toggle);

    /**
     * On progress update
     *
     * @param primary   primary progress value.
     * @param secondary secondary progress value.
     */
    void onProgressUpdate(int primary, int secondary);

    /**
     * On error
     *
     * @param message to display as error.
     */
    void onError(String message);


    /**
     * Switches from one fragment to another.
     *
     * @param fragment      next fragment to be replaced.
     * @param keepBackStack will persist in {@link AbstractActivity#mFragmentManager}
     */
    void changeFragment(AbstractFragment fragment, boolean keepBackStack);

    /**
     * Switches from one fragment to another.
     *
     * @param fragment next fragment to be replaced.
     */
    void changeFragment(AbstractFragment fragment);

    /**
     * This method should be used only when required.
     *
     * @param fragment      instance not making use of {@link AbstractFragment}.
     * @param keepBackStack will persist in {@link AbstractActivity#mFragmentManager}
     */
    void changeDefaultFragment(Fragment fragment, boolean keepBackStack);

    /**
     * This method should be used only when required.
     *
     * @param fragment      instance not making use of {@link AbstractFragment}.
     * @param keepBackStack will persist in {@link AbstractActivity#mFragmentManager}
     * @param transaction   use of multiple transactions at once.
     */
    void changeDefaultFragment(Fragment fragment, boolean keepBackStack,
                               FragmentTransaction transaction);

    /**
     * Switches from one view to another as activity.
     *
     * @param intent next intent
     * @param doFinish whether to finish the current activity after starting the next one.
     */
    void nextView(Intent intent, boolean doFinish);

    /**
     * Getter for {@link #isViewReady} state.
     *
     * @return true or false
     */
    boolean isViewReady();
}
