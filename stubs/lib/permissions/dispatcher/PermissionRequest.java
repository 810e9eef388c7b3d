// Stand-in for PermissionsDispatcher 2.x's permissions.dispatcher.PermissionRequest: the answer to a
// rationale, either asking for the permissions or giving up.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
