package ir.dorravo.internal;

/**
 * This class captures basics about the environment in which the SDK is running.
 */
public final class EngineRegistry {
    public EngineType engine;

    /**
     * This method helps us to register the engine that is using metrix.
     *
     * This function can only be called once, after that subsequent calls will be
     * ignored.
     */
    public final void registerEngine(EngineType engine) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engine, "engine");
        // The first non-null engine is kept, so later calls change nothing.
        this.engine = this.engine != null ? this.engine : engine;
    }

    /**
     * Registers the engine whose flavor matches the given one. An already
     * registered engine is kept; an unknown flavor throws.
     */
    public final void registerEngine(String flavor) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(flavor, "flavor");
        if (this.engine == null) {
            for (EngineType engineType : EngineType.values()) {
                if (kotlin.jvm.internal.Intrinsics.areEqual(engineType.getFlavor(), flavor)) {
                    this.engine = engineType;
                    break;
                }
            }
            // Reached only when no engine was registered before and no EngineType flavor equals
            // the given one.
            if (this.engine == null) throw new IllegalArgumentException();
        }
    }

    public final String getEngineFlavor() {
        EngineType engineType = engine;
        if (engineType == null) {
            // Falls back to ANDROID without storing it, so a later registration still takes
            // effect.
            engineType = EngineType.ANDROID;
        }
        return engineType.getFlavor();
    }
}
