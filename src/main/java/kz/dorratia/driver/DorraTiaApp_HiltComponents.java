/*
 * Declares the Dagger component tree behind Hilt injection in this app. SingletonC is the root
 * @Component and holds the app-wide modules. Each child component is attached through a small
 * module whose subcomponents attribute names that child, and whose @Binds method exposes the
 * child's Builder under Hilt's generic builder type. The resulting parent-to-child chain is
 * SingletonC to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC,
 * ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC. Each component also
 * implements the entry-point interfaces that let Hilt's component managers pull the next builder
 * out of it.
 */
package kz.dorratia.driver;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import kz.dorratia.driver.di.AppModule;
import kz.dorratia.driver.di.NetworkModule;
import kz.dorratia.driver.fcm.DorraTiaMessagingService_GeneratedInjector;
import kz.dorratia.driver.location.LocationService_GeneratedInjector;
import kz.dorratia.driver.ui.home.HomeViewModel_HiltModules;
import kz.dorratia.driver.ui.login.LoginViewModel_HiltModules;
import kz.dorratia.driver.ui.nav.RootViewModel_HiltModules;

public final class DorraTiaApp_HiltComponents {
    /**
     * The private constructor means this class is never instantiated; it only serves as a
     * namespace for the nested components and modules.
     */
    private DorraTiaApp_HiltComponents() {
    }

    /**
     * This is the innermost component, with no modules and no children of its own; it is reachable
     * only through FragmentC.
     */
    @Subcomponent
    public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent,
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {}
    }

    /**
     * The ViewWithFragmentComponentBuilderEntryPoint here is backed by
     * ViewWithFragmentCBuilderModule, installed in this same component. Removing either one leaves
     * the other with nothing to connect to, and Dagger then rejects the graph at build time.
     */
    @Subcomponent(
            modules = ViewWithFragmentCBuilderModule.class
    )
    public static abstract class FragmentC implements FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {}
    }

    /**
     * ViewC is a child of ActivityC rather than FragmentC, so views built here get activity-level
     * bindings without fragment ones.
     */
    @Subcomponent
    public static abstract class ViewC implements ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {}
    }

    /**
     * The view model Binds modules sit here, while the matching Key modules sit in
     * ActivityRetainedC. Adding a view model means registering it in both places.
     */
    @Subcomponent(
            modules = {
                    HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
                    HomeViewModel_HiltModules.BindsModule.class,
                    LoginViewModel_HiltModules.BindsModule.class,
                    RootViewModel_HiltModules.BindsModule.class
            }
    )
    public static abstract class ViewModelC implements ViewModelComponent,
            HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {}
    }

    /**
     * This is the only component here besides SingletonC that carries a scope annotation. It is
     * the parent of both ActivityC and ViewModelC, so those two share whatever it scopes.
     */
    @Subcomponent(
            modules = {
                    ActivityCBuilderModule.class,
                    ViewModelCBuilderModule.class,
                    HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
                    HiltWrapper_SavedStateHandleModule.class,
                    HomeViewModel_HiltModules.KeyModule.class,
                    LoginViewModel_HiltModules.KeyModule.class,
                    RootViewModel_HiltModules.KeyModule.class
            }
    )
    @ActivityRetainedScoped
    public static abstract class ActivityRetainedC implements ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            GeneratedComponent {
        // ActivityComponentManager, through the entry point above, receives this Builder under the
        // generic ActivityRetainedComponentBuilder type via the @Binds in
        // ActivityRetainedCBuilderModule.
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {}
    }

    /**
     * ActivityC implements MainActivity_GeneratedInjector, so its members-injection methods serve
     * that activity. It also exposes the builders for FragmentC and ViewC, which are bound by the
     * two builder modules listed first.
     */
    @Subcomponent(
            modules = {
                    FragmentCBuilderModule.class,
                    ViewCBuilderModule.class,
                    HiltWrapper_ActivityModule.class,
                    HiltWrapper_DefaultViewModelFactories_ActivityModule.class
            }
    )
    public static abstract class ActivityC implements ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            GeneratedComponent,
            MainActivity_GeneratedInjector {
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {}
    }

    @Component(
            modules = {
                    AppModule.class,
                    ApplicationContextModule.class,
                    ActivityRetainedCBuilderModule.class,
                    ServiceCBuilderModule.class,
                    HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
                    NetworkModule.class
            }
    )
    @Singleton
    public static abstract class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
            GeneratedComponent,
            DorraTiaApp_GeneratedInjector {
    }

    /**
     * ServiceC implements both service injectors, so the two services draw from one component
     * type, parented directly by SingletonC.
     */
    @Subcomponent
    public static abstract class ServiceC implements ServiceComponent, GeneratedComponent,
            DorraTiaMessagingService_GeneratedInjector, LocationService_GeneratedInjector {
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {}
    }

    /**
     * The subcomponents attribute makes ViewWithFragmentC a child of whichever component installs
     * this module, which here is FragmentC.
     */
    @dagger.Module(
            subcomponents = ViewWithFragmentC.class
    )
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * This module is installed in ActivityC, which makes FragmentC an activity child.
     */
    @dagger.Module(
            subcomponents = FragmentC.class
    )
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    /**
     * This module is installed in ActivityC.
     */
    @dagger.Module(
            subcomponents = ViewC.class
    )
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * This module is installed in ActivityRetainedC, so ViewModelC is not a child of ActivityC.
     */
    @dagger.Module(
            subcomponents = ViewModelC.class
    )
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * This module is installed in ActivityRetainedC.
     */
    @dagger.Module(
            subcomponents = ActivityC.class
    )
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * This module is installed in SingletonC.
     */
    @dagger.Module(
            subcomponents = ActivityRetainedC.class
    )
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * This module is installed in SingletonC, alongside the retained builder module.
     */
    @dagger.Module(
            subcomponents = ServiceC.class
    )
    interface ServiceCBuilderModule {
        /**
         * This binding is what ServiceComponentManager obtains through the
         * ServiceComponentBuilderEntryPoint on SingletonC.
         */
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }
}
