package org.telnebex.node.tools;

import javax.swing.Icon;

import org.knime.core.data.DataColumnSpec;
import org.knime.core.data.DataValue;
import org.knime.core.data.renderer.DataValueRenderer;
import org.knime.core.data.renderer.DataValueRendererFamily;
import org.knime.core.data.renderer.DefaultDataValueRendererFamily;

public interface ImageValue extends DataValue {

    /**
     * Singleton instance of {@link ImageUtilityFactory} giving access to the
     * image related utility objects such as renderer and icon.
     */
    static final UtilityFactory UTILITY = new ImageUtilityFactory();

    /**
     * @return a textual representation of this value.
     */
    String getStringValue();

    /** 
     * Factory for getting access to various utility objects related to image 
     * columns.
     */
    static class ImageUtilityFactory extends UtilityFactory {
        /**
         * Loaded once when the factory class initialises and shared by every getIcon call.
         */
        private static final Icon ICON = loadIcon(ImageValue.class, "/eye.png");

        /**
         * Protected constructor. Not to be used by clients: use singleton 
         * instance {@link ImageValue#UTILITY} instead.
         */
        protected ImageUtilityFactory() {
        }

        /** {@inheritDoc} */
        @Override
        public Icon getIcon() {
            return ICON;
        }

        /** {@inheritDoc} */
        @Override
        protected DataValueRendererFamily getRendererFamily(final DataColumnSpec spec) {
            // A new family is built on each call, but it always wraps the one shared renderer, so
            // every image column paints through the same object.
            return new DefaultDataValueRendererFamily(new DataValueRenderer[] {
                    ImageValueRenderer.INSTANCE});
        }
    }

}
