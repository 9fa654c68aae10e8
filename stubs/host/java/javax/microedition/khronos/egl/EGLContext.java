// Stand-in for the device's EGL (replaces android-all's copy, whose EGL is native, on the test
// classpath): an EGL with one display and one config, which is what libGDX checks for OpenGL ES 2.0.
// See the README.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new EGL10() {
        @Override
        public EGLDisplay eglGetDisplay(Object nativeDisplay) {
            return new EGLDisplay() {};
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            if (majorMinor != null) {
                majorMinor[0] = 1;
                majorMinor[1] = 4;
            }
            return true;
        }

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
            if (configs != null && configSize > 0) configs[0] = new EGLConfig() {};
            numConfig[0] = 1;
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }
    };

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
