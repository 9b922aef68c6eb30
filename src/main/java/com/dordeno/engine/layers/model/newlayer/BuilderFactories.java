/*
 * Maps an integer pair of layer type and sub-type to a new Layer.Builder. A static initializer
 * fills one SparseArray once, when the class is initialized. Sub-type factories are stored under
 * keys packed by merge, and one BaseFactory each for types 2, 3 and 4 is stored under the bare
 * type number. create looks up the packed key first and calls that factory's no-argument create.
 * Only when the packed key is absent does it fall back to the per-type entry, passing the sub-type
 * as the builder's key; a pair matching neither raises IllegalArgumentException.
 */
package com.dordeno.engine.layers.model.newlayer;

import android.util.SparseArray;

import com.dordeno.engine.layers.model.newlayer.impl.AeGroupLayer;
import com.dordeno.engine.layers.model.newlayer.impl.AudioLayer;
import com.dordeno.engine.layers.model.newlayer.impl.CollageLayer;
import com.dordeno.engine.layers.model.newlayer.impl.MosaicLayer;
import com.dordeno.engine.layers.model.newlayer.impl.PaintsLayer;
import com.dordeno.engine.layers.model.newlayer.impl.PluginLayer;
import com.dordeno.engine.layers.model.newlayer.impl.PrimalLayer;
import com.dordeno.engine.layers.model.newlayer.impl.ProjectLayer;
import com.dordeno.engine.layers.model.newlayer.impl.StickerLayer;
import com.dordeno.engine.layers.model.newlayer.impl.SubtitleLayer;
import com.dordeno.engine.layers.model.newlayer.impl.ThemeSubtitleLayer;
import com.dordeno.engine.layers.model.newlayer.impl.WatermarkLayer;

/**
 * Final with a private constructor, so the class is only a static holder, and all use goes through
 * the package-private create(int, int).
 */
final class BuilderFactories {
    /**
     * A single registry shared by the static initializer, which writes it, and by create, which
     * only reads it afterwards.
     */
    private static final FactoryRepo sRepo = new FactoryRepo();

    private BuilderFactories() {}

    static {
        // AE
        sRepo.addAe(-20, new Factory() {
            // Each sub-type factory here implements create(int) by throwing, because
            // BuilderFactories.create reaches a Factory only through its no-argument create; the
            // keyed form is called only on the per-type fallbacks below.
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public ProjectLayer.Builder create() {
                return new ProjectLayer.Builder();
            }
        });
        // Registered through addAe, so the stored key is merge(1, 120) = 65536 + 120 = 65656.
        sRepo.addAe(120, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public AeGroupLayer.Builder create() {
                return new AeGroupLayer.Builder();
            }
        });

        // Av
        sRepo.addAv(-22, new Factory() {
            // Negative sub-types still pack into a distinct key: merge(2, -22) masks -22 to 0xFFEA
            // = 65514, giving 2 * 65536 + 65514 = 196586.
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            // Several entries return builders from static helpers such as PrimalLayer.forClip()
            // instead of constructors; which variant each helper sets up is decided inside that
            // layer class.
            @Override public Layer.Builder<?, ?> create() {
                return PrimalLayer.forClip();
            }
        });
        sRepo.addAv(-24, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return PrimalLayer.forCover();
            }
        });
        sRepo.addAv(-27, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return PrimalLayer.forBackCover();
            }
        });
        // Sub-type 1 here and sub-type 1 under Adjust don't clash, because the type sits in the
        // high bits: 131073 versus 262145.
        sRepo.addAv(1, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AudioLayer.forBgm();
            }
        });
        sRepo.addAv(4, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AudioLayer.forDubbing();
            }
        });
        sRepo.addAv(11, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AudioLayer.forRecord();
            }
        });
        sRepo.addAv(-7, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AudioLayer.forThemeBgm();
            }
        });
        sRepo.addAv(20, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public CollageLayer.Builder create() {
                return new CollageLayer.Builder();
            }
        });
        sRepo.addAv(50, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public WatermarkLayer.Builder create() {
                return new WatermarkLayer.Builder();
            }
        });
        sRepo.addAv(8, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public StickerLayer.Builder create() {
                return new StickerLayer.Builder();
            }
        });
        sRepo.addAv(130, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public PluginLayer.Builder create() {
                return new PluginLayer.Builder();
            }
        });

        // Preset
        sRepo.addPreset(40, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public MosaicLayer.Builder create() {
                return new MosaicLayer.Builder();
            }
        });
        sRepo.addPreset(3, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public SubtitleLayer.Builder create() {
                return new SubtitleLayer.Builder();
            }
        });
        sRepo.addPreset(5, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return ThemeSubtitleLayer.forTheme();
            }
        });
        sRepo.addPreset(-8, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return ThemeSubtitleLayer.forThemeAnim();
            }
        });
        sRepo.addPreset(-1, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return ThemeSubtitleLayer.forCover();
            }
        });
        // Sub-type 8 yields a StickerLayer.Builder both here and under Av, and each call
        // constructs a fresh builder.
        sRepo.addPreset(8, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public StickerLayer.Builder create() {
                return new StickerLayer.Builder();
            }
        });
        sRepo.addPreset(6, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return PresetLayer.commonFx();
            }
        });
        // Sub-type -22 maps to PrimalLayer.forClip() under both Av and Preset, so create(2, -22)
        // and create(3, -22) go through the same static call.
        sRepo.addPreset(-22, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return PrimalLayer.forClip();
            }
        });

        // Adjust
        sRepo.addAdjust(107, new Factory() {
            // Adjust sub-types map onto AdjustLayer static helpers, except 107 and 130, which
            // construct PaintsLayer and PluginLayer builders directly.
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public PaintsLayer.Builder create() {
                return new PaintsLayer.Builder();
            }
        });
        sRepo.addAdjust(-10, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.background();
            }
        });
        sRepo.addAdjust(4, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.mask();
            }
        });
        sRepo.addAdjust(1, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.chroma();
            }
        });
        sRepo.addAdjust(2, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.normalFilter();
            }
        });
        sRepo.addAdjust(108, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.segMaskFilter();
            }
        });
        sRepo.addAdjust(6, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.commonFx();
            }
        });
        sRepo.addAdjust(-5, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.themeFx();
            }
        });
        sRepo.addAdjust(15, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.filterFx();
            }
        });
        sRepo.addAdjust(105, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.paramAdjust();
            }
        });
        sRepo.addAdjust(106, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.colorCurve();
            }
        });
        sRepo.addAdjust(5, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public Layer.Builder<?, ?> create() {
                return AdjustLayer.motionTitle();
            }
        });
        // Plugin builders are reachable under both Av and Adjust with sub-type 130.
        sRepo.addAdjust(130, new Factory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                throw new UnsupportedOperationException("Not implemented");
            }

            @Override public PluginLayer.Builder create() {
                return new PluginLayer.Builder();
            }
        });

        // Fallbacks per type, used when no sub-type factory is registered
        sRepo.add(2, new BaseFactory() {
            // Fallback keys are the raw type numbers 2, 3 and 4, not merged values. Merged keys
            // for types 1 to 4 are all at least 65536, so the two kinds of entry cannot collide.
            // create passes the requested sub-type in as key, so create(2, 999) builds new
            // MediaLayer.Builder(999).
            @Override public Layer.Builder<?, ?> create(int key) {
                return new MediaLayer.Builder(key);
            }
        });
        sRepo.add(3, new BaseFactory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                return new PresetLayer.Builder<>(key);
            }
        });
        sRepo.add(4, new BaseFactory() {
            @Override public Layer.Builder<?, ?> create(int key) {
                return new AdjustLayer.Builder<>(key);
            }
        });
    }

    /**
     * Unchecked because T is inferred at the call site and erased here; a caller expecting the
     * wrong builder class gets a ClassCastException where the result is assigned, not inside this
     * method.
     */
    @SuppressWarnings("unchecked")
    static <T extends Layer.Builder<?, ?>> T create(int type, int subType) {
        BaseFactory factory = sRepo.get(type, subType);
        // Every entry added through addAe, addAv, addPreset or addAdjust is a Factory, so a hit on
        // a packed key for types 1 to 4 ends here.
        if (factory instanceof Factory) return (T) ((Factory) factory).create();
        // The fallback is tried only when the packed key is missing, and the assignment inside the
        // condition reuses factory for the per-type entry. Type 1 has no fallback, so create(1, 0)
        // throws.
        if (factory == null && (factory = sRepo.get(type)) != null) {
            return (T) factory.create(subType);
        }
        // Reached when neither key is registered, or when the packed key holds a plain
        // BaseFactory. For example, merge(0, 2) equals the raw fallback key 2.
        throw new IllegalArgumentException(
            "Failed to create builder, type: " + type + ", group: " + subType
        );
    }

    /**
     * Root type for registry entries; used on its own, it is the per-type fallback whose
     * create(int) receives the sub-type.
     */
    private interface BaseFactory {
        Layer.Builder<?, ?> create(int key);
    }

    /**
     * Adds a no-argument create for a builder tied to one exact type and sub-type pair;
     * create(int) is redeclared with the same signature.
     */
    interface Factory extends BaseFactory {
        @Override Layer.Builder<?, ?> create(int key);

        /**
         * Called by BuilderFactories.create on a packed-key hit; implementations may narrow the
         * return type to a concrete builder such as ProjectLayer.Builder.
         */
        Layer.Builder<?, ?> create();
    }

    /**
     * Thin wrapper over the SparseArray that chooses the key form: the four typed add methods pack
     * types 1 to 4 into the key, while add and get(int) use the key exactly as given.
     */
    private static final class FactoryRepo {
        /**
         * SparseArray keeps its int keys sorted and finds them by binary search, so lookups avoid
         * boxing to Integer.
         */
        private final SparseArray<BaseFactory> factories = new SparseArray<>();

        void addAe(int subType, Factory factory) {
            add(merge(1, subType), factory);
        }

        void addAv(int subType, Factory factory) {
            add(merge(2, subType), factory);
        }

        void addPreset(int subType, Factory factory) {
            add(merge(3, subType), factory);
        }

        void addAdjust(int subType, Factory factory) {
            add(merge(4, subType), factory);
        }

        /**
         * SparseArray.put replaces any entry already under the key, so registering a second
         * factory for the same pair silently overrides the first.
         */
        void add(int key, BaseFactory factory) {
            factories.put(key, factory);
        }

        /**
         * Must pack with the same merge as the typed add methods, or lookups would miss their
         * entries.
         */
        BaseFactory get(int type, int subType) {
            return get(merge(type, subType));
        }

        BaseFactory get(int key) {
            return factories.get(key);
        }
    }

    // Type in the high 16 bits, sub-type in the low 16 bits
    private static int merge(int type, int subType) {
        // The type is shifted left 16 bits, so merge(3, 40) = 196608 + 40 = 196648. Only the low
        // 16 bits of subType survive, so sub-types that differ by a multiple of 65536 share a key:
        // merge(4, 65541) equals merge(4, 5).
        return ((type << 16) | (subType & 0xFFFF));
    }
}
