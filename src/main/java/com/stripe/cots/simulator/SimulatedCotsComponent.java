/*
 * Dagger component with singleton scope that assembles the simulator bindings and exposes the
 * service supplied through SimulatedCotsServiceModule.
 */
package com.stripe.cots.simulator;

import dagger.Component;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

@Singleton
@Component(modules = {Object.class, Object.class, Object.class, SimulatedCotsServiceModule.class})
public interface SimulatedCotsComponent {
    @NotNull
    Object getCotsService();
}
