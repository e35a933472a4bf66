package co.mirabex.core.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.mirabex.core.annotations.Presenter;
import co.mirabex.core.presenter.CorePresenter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This class should be extended by those activities which have <b>one corresponding presenter</b>
 * with them.
 */
public abstract class AbstractViewActivity<P extends CorePresenter> extends AbstractActivity implements
        CoreView {

    /**
     * Assigned in beforeCreate, before super.onCreate, so it is available from onCreate onward.
     */
    private P mPresenter;

    /**
     * The factory method to proceed with. Invokes the provider method {@link
     * #providePresenter(Context)} when no annotation {@link Presenter} present with class. Or
     * initiates a presenter class with the annotation. Throws {@link RuntimeException} when failure
     * occurs.
     *
     * @param context Context which must not be null.
     * @return presenter instance.
     */
    private P initiatePresenter(Context context) {
        // @Presenter wins over providePresenter. The named class needs a public constructor taking
        // a Context, since getConstructor finds only public ones. Reflection failures are rethrown
        // as RuntimeException.
        try {
            for (Annotation annotation : this.getClass().getAnnotations()) {
                if (annotation instanceof Presenter) {
                    Presenter presenter = this.getClass().getAnnotation(Presenter.class);
                    if (presenter != null) {
                        Class<P> pClass = (Class<P>) presenter.value();
                        Constructor<P> constructor = pClass.getConstructor(Context.class);
                        return constructor.newInstance(context);
                    }
                }
            }

            // Invokes provider method to accept presenter for this view activity.
            return providePresenter(context);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Overrides this when {@link Presenter} annotation not available.
     *
     * @param context context for the presenter.
     * @return a presenter of type <code>&lt;P&gt;</code>
     */
    protected P providePresenter(Context context) {
        return null;
    }

    /**
     * Getter for presenter.
     *
     * @return the corresponding presenter.
     */
    protected P getPresenter() {
        return mPresenter;
    }

    /**
     * super runs first so mFragmentManager is set before the presenter is created.
     */
    @Override
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);

        // creates presenter instance.
        mPresenter = initiatePresenter(this);

        // Checked only when assertions are enabled. onCreate calls the presenter without a null
        // check.
        assert (getPresenter() != null) : "Add presenter class in @Presenter annotation or " +
                "override providePresenter(Context) method  with non null class.";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().onViewCreate(savedInstanceState);
    }

    /**
     * onPostCreate follows onStart, so the presenter has already received onViewCreate and
     * onViewStart by the time setView attaches the view.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (getPresenter() != null) {
            getPresenter().setView(this);
        }
    }

    /**
     * The presenter is told before super runs, so isViewReady() is still false during onViewStart.
     */
    @Override
    protected void onStart() {
        if (getPresenter() != null) {
            getPresenter().onViewStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (getPresenter() != null) {
            getPresenter().onViewStop();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if (getPresenter() != null) {
            getPresenter().onViewPause();
        }
        super.onPause();
    }

    /**
     * The presenter hears onViewResume before super sets the ready flag and runs setupUI.
     */
    @Override
    protected void onResume() {
        if (getPresenter() != null) {
            getPresenter().onViewResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (getPresenter() != null) {
            getPresenter().onViewDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (getPresenter() != null) {
            getPresenter().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
