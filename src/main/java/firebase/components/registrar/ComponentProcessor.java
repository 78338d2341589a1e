/*
 * Copies a registrar's component list in order, replacing each named component with a new
 * Component that keeps all of its fields except the factory. The new factory is a ComponentFactory
 * built from the name, the number 2 and the original component. Components whose name is null are
 * added unchanged.
 */
package firebase.components.registrar;

import com.google.firebase.components.ComponentRegistrar;

import firebase.components.Component;
import firebase.components.ComponentFactory;

import java.util.ArrayList;
import java.util.List;

public final class ComponentProcessor {

    public final List<Component<?>> wrapComponents(final ComponentRegistrar reg) {
        final List<Component<?>> components = new ArrayList<>();
        for(Component<?> component : reg.getComponents()) {
            final String cn = component.name;
            if (cn != null) {
                component = new Component<>(
                        component.name, component.providedInterfaces, component.dependencies,
                        component.instantiation, component.type,
                        new ComponentFactory(cn, 2, component),
                        component.publishedEvents
                );
            }
            components.add(component);
        }
        return components;
    }
}
