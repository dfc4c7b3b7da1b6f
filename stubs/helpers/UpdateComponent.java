package helpers;

import inject.InstanceProvider;

/** Stand-in for Google Play's in-app update: provides the update manager of a module. */
public final class UpdateComponent {
    public final InstanceProvider managerProvider;

    public UpdateComponent(UpdateModule module) {
        UpdateManager manager = new UpdateManager(module.context);
        managerProvider = () -> manager;
    }
}
