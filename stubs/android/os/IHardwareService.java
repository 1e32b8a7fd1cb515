/*
 * Stand-in for the device's hardware service (android.os.IHardwareService), which the Android that
 * runs here no longer has. Only the torch is kept: Stub.asInterface hands back the one service
 * object for whatever binder it is given, null included, and its flashlight state is set and read
 * back as the device's torch would be.
 */
package android.os;

public interface IHardwareService {
    boolean getFlashlightEnabled();

    void setFlashlightEnabled(boolean on);

    public static class Stub implements IHardwareService {
        private static final Stub service = new Stub();

        private boolean flashlight;

        public static IHardwareService asInterface(IBinder binder) {
            return service;
        }

        @Override
        public boolean getFlashlightEnabled() {
            return flashlight;
        }

        @Override
        public void setFlashlightEnabled(boolean on) {
            flashlight = on;
        }
    }
}
