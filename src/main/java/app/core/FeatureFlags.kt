package app.core

/**
 * Switch for enabling application features.
 */
class FeatureFlags {

    companion object Options {
        /**
         * Always returns true, so every check reads as enabled.
         */
        fun isEnabled(): Boolean = true
    }

}
