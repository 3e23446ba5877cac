/*
 * Keeps a single process-wide slot for the current picker: the builder stores it with setPicker,
 * and the started activity reads it with getPicker. Only one picker can be held, so a second one
 * set before the first is read replaces it.
 */
package com.nornenix;

/** Hands the picker that ImagePickerBuilder made to the NPTempActivity it starts. */
public final class PickerRegistry {
    public static final class ServiceHolder {
        /**
         * Created together with the class, so getInstance needs no locking.
         */
        private static final ServiceHolder INSTANCE = new ServiceHolder();
        private ImagePickerBase picker;

        public static ServiceHolder getInstance() {
            return INSTANCE;
        }

        public ImagePickerBase getPicker() {
            return picker;
        }

        public void setPicker(ImagePickerBase picker) {
            this.picker = picker;
        }
    }
}
