/*
 * Builds ContextArgs from three Providers, reading each provider afresh on every get, so each call
 * makes a new instance with the providers' current values.
 */
package app.factory;

import android.content.Context;

import app.di.Factory;
import app.inject.Provider;

public final class ContextArgsFactory implements Factory<ContextArgs> {
	private final Provider<Context> contextProvider;
	private final Provider<String> eventIdProvider;
	private final Provider<Integer> preloadProvider;

	public ContextArgsFactory(Provider<Context> contextProvider, Provider<String> eventIdProvider, Provider<Integer> preloadProvider) {
		this.contextProvider = contextProvider;
		this.eventIdProvider = eventIdProvider;
		this.preloadProvider = preloadProvider;
	}

    @Override
    public ContextArgs get() {
		// The Integer from preloadProvider is unboxed into the int parameter, so a null value
		// throws NullPointerException here.
		return newInstance(contextProvider.get(), eventIdProvider.get(), preloadProvider.get());
	}
	public static ContextArgsFactory create(Provider<Context> contextProvider, Provider<String> eventIdProvider, Provider<Integer> preloadProvider) {
		return new ContextArgsFactory(contextProvider, eventIdProvider, preloadProvider);
	}

	/**
	 * Static constructor used by get and callable directly without providers; its parameters map
	 * in order to the context, event id and preload providers.
	 */
	public static ContextArgs newInstance(Context context, String maybeJson, int priority) {
		return new ContextArgs(context, maybeJson, priority);
	}

}
