/*
 * Builds a fixed table of rows, each pairing a modern material name with a legacy material name
 * and a data value. rows() assembles a new list on every call from five sources in a set order:
 * colour blocks generated from COLORS, dyes, wood families generated from WOODS, an explicit
 * variants table, and a renames table at data 0. No state is kept between calls, and the returned
 * list cannot be modified. One string can be a modern name in one row and a legacy name in another
 * (MAP, MELON, BRICK, NETHER_BRICK), so any lookup built from these rows must keep the two
 * directions apart.
 */
package io.github.oblerix.bloom.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The built-in table pairing each modern material name with the legacy material and data value it
 * corresponds to.
 *
 * <p>The rows are pure data: a modern name, the legacy material it maps to, and that material's data
 * value. A white wool is data {@code 0} of {@code WOOL}, an orange wool data {@code 1}, and so on.
 */
final class BuiltinMaterials {

    /**
     * The array index is the data value for every colour row, so WHITE gives 0 and BLACK gives 15.
     * Reordering this array changes the data value of all eighty colour rows.
     */
    static final String[] COLORS = {
        "WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK", "GRAY",
        "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"
    };
    /**
     * The index here becomes the data value for planks, saplings and slabs. Only the first four
     * entries fit in LOG and LEAVES; ACACIA and DARK_OAK spill into the _2 materials.
     */
    private static final String[] WOODS = {"OAK", "SPRUCE", "BIRCH", "JUNGLE", "ACACIA", "DARK_OAK"};

    /**
     * The class has only static members and is never instantiated.
     */
    private BuiltinMaterials() {}

    /** One row: a modern material name, the legacy material it maps to, and its data value. */
    static final class Row {
        final String modern;
        final String legacy;
        /**
         * Stored as a short through a cast in the constructor. The largest value produced anywhere
         * in rows() is 15, so the cast never truncates here.
         */
        final short data;

        /**
         * Takes an int so that loop indexes and parsed strings can be passed without a cast at
         * each call site.
         */
        Row(String modern, String legacy, int data) {
            this.modern = modern;
            this.legacy = legacy;
            this.data = (short) data;
        }
    }

    static List<Row> rows() {
        // A new mutable list is filled on each call and then wrapped at the end, so no two calls
        // share a list.
        List<Row> rows = new ArrayList<>();

        // Colour-variant blocks: the data value is the colour's index.
        for (int i = 0; i < COLORS.length; i++) {
            // Each colour adds five rows, one per block family, all at the same data value;
            // sixteen colours give eighty rows.
            rows.add(new Row(COLORS[i] + "_WOOL", "WOOL", i));
            rows.add(new Row(COLORS[i] + "_CARPET", "CARPET", i));
            rows.add(new Row(COLORS[i] + "_STAINED_GLASS", "STAINED_GLASS", i));
            rows.add(new Row(COLORS[i] + "_STAINED_GLASS_PANE", "STAINED_GLASS_PANE", i));
            // The modern terracotta colours map onto the legacy STAINED_CLAY material, not onto a
            // material named after terracotta.
            rows.add(new Row(COLORS[i] + "_TERRACOTTA", "STAINED_CLAY", i));
        }

        // Dyes run in reverse colour order: ink sac → 0, cocoa → 3, lapis → 4, bone meal → 15.
        String[] dyes = {
            "INK_SAC", "RED_DYE", "GREEN_DYE", "COCOA_BEANS", "LAPIS_LAZULI", "PURPLE_DYE",
            "CYAN_DYE", "LIGHT_GRAY_DYE", "GRAY_DYE", "PINK_DYE", "LIME_DYE", "YELLOW_DYE",
            "LIGHT_BLUE_DYE", "MAGENTA_DYE", "ORANGE_DYE", "BONE_MEAL"
        };
        for (int i = 0; i < dyes.length; i++) {
            // The position in the dyes array is the data value. For example, LAPIS_LAZULI sits at
            // index 4 and becomes INK_SACK with data 4, and BONE_MEAL at index 15 becomes data 15.
            rows.add(new Row(dyes[i], "INK_SACK", i));
        }

        // Wood types: the plank/sapling/slab families share one legacy material each; the logs and
        // leaves split in two (LOG holds 0–3, the _2 material holds the rest from 0).
        for (int i = 0; i < WOODS.length; i++) {
            // Planks, saplings and slabs use the wood index directly. For example, ACACIA at index
            // 4 becomes WOOD with data 4.
            rows.add(new Row(WOODS[i] + "_PLANKS", "WOOD", i));
            rows.add(new Row(WOODS[i] + "_SAPLING", "SAPLING", i));
            rows.add(new Row(WOODS[i] + "_SLAB", "WOOD_STEP", i));
            // The data value restarts at 0 in the second material. ACACIA (index 4) becomes LOG_2
            // and LEAVES_2 with data 0, and DARK_OAK (index 5) becomes data 1.
            if (i < 4) {
                rows.add(new Row(WOODS[i] + "_LOG", "LOG", i));
                rows.add(new Row(WOODS[i] + "_LEAVES", "LEAVES", i));
            } else {
                rows.add(new Row(WOODS[i] + "_LOG", "LOG_2", i - 4));
                rows.add(new Row(WOODS[i] + "_LEAVES", "LEAVES_2", i - 4));
            }
        }

        // Data variants: {modern, legacy, data}.
        String[][] variants = {
            {"GRANITE", "STONE", "1"},
            {"POLISHED_GRANITE", "STONE", "2"},
            {"DIORITE", "STONE", "3"},
            {"POLISHED_DIORITE", "STONE", "4"},
            {"ANDESITE", "STONE", "5"},
            {"POLISHED_ANDESITE", "STONE", "6"},
            {"STONE_BRICKS", "SMOOTH_BRICK", "0"},
            {"MOSSY_STONE_BRICKS", "SMOOTH_BRICK", "1"},
            {"CRACKED_STONE_BRICKS", "SMOOTH_BRICK", "2"},
            {"CHISELED_STONE_BRICKS", "SMOOTH_BRICK", "3"},
            {"RED_SAND", "SAND", "1"},
            {"COARSE_DIRT", "DIRT", "1"},
            {"PODZOL", "DIRT", "2"},
            {"CHISELED_SANDSTONE", "SANDSTONE", "1"},
            {"CUT_SANDSTONE", "SANDSTONE", "2"},
            {"CHISELED_QUARTZ_BLOCK", "QUARTZ_BLOCK", "1"},
            {"QUARTZ_PILLAR", "QUARTZ_BLOCK", "2"},
            {"PRISMARINE_BRICKS", "PRISMARINE", "1"},
            {"DARK_PRISMARINE", "PRISMARINE", "2"},
            {"WET_SPONGE", "SPONGE", "1"},
            {"COBBLESTONE_WALL", "COBBLE_WALL", "0"},
            {"MOSSY_COBBLESTONE_WALL", "COBBLE_WALL", "1"},
            // Plants and flowers
            {"SHORT_GRASS", "LONG_GRASS", "1"},
            {"FERN", "LONG_GRASS", "2"},
            {"SUNFLOWER", "DOUBLE_PLANT", "0"},
            {"LILAC", "DOUBLE_PLANT", "1"},
            {"TALL_GRASS", "DOUBLE_PLANT", "2"},
            {"LARGE_FERN", "DOUBLE_PLANT", "3"},
            {"ROSE_BUSH", "DOUBLE_PLANT", "4"},
            {"PEONY", "DOUBLE_PLANT", "5"},
            {"POPPY", "RED_ROSE", "0"},
            {"BLUE_ORCHID", "RED_ROSE", "1"},
            {"ALLIUM", "RED_ROSE", "2"},
            {"AZURE_BLUET", "RED_ROSE", "3"},
            {"RED_TULIP", "RED_ROSE", "4"},
            {"ORANGE_TULIP", "RED_ROSE", "5"},
            {"WHITE_TULIP", "RED_ROSE", "6"},
            {"PINK_TULIP", "RED_ROSE", "7"},
            {"OXEYE_DAISY", "RED_ROSE", "8"},
            {"DANDELION", "YELLOW_FLOWER", "0"},
            // Items that share a legacy material with others
            {"CHARCOAL", "COAL", "1"},
            {"ENCHANTED_GOLDEN_APPLE", "GOLDEN_APPLE", "1"},
            {"COD", "RAW_FISH", "0"},
            {"SALMON", "RAW_FISH", "1"},
            {"TROPICAL_FISH", "RAW_FISH", "2"},
            {"PUFFERFISH", "RAW_FISH", "3"},
            {"COOKED_COD", "COOKED_FISH", "0"},
            {"COOKED_SALMON", "COOKED_FISH", "1"},
            // Heads all fold into the one legacy skull item, told apart by data value.
            {"SKELETON_SKULL", "SKULL_ITEM", "0"},
            {"WITHER_SKELETON_SKULL", "SKULL_ITEM", "1"},
            {"ZOMBIE_HEAD", "SKULL_ITEM", "2"},
            {"PLAYER_HEAD", "SKULL_ITEM", "3"},
            {"CREEPER_HEAD", "SKULL_ITEM", "4"},
        };
        // Data values in the variants table are strings so that all three columns fit in one
        // String array. A malformed value would throw NumberFormatException when rows() is called,
        // not when the class loads.
        for (String[] v : variants) {
            rows.add(new Row(v[0], v[1], Integer.parseInt(v[2])));
        }

        // Plain renames at data 0: {modern, legacy}. Pairs with the same name on both sides are skipped.
        String[][] renames = {
            {"GRASS_BLOCK", "GRASS"},
            {"CLOCK", "WATCH"},
            {"EXPERIENCE_BOTTLE", "EXP_BOTTLE"},
            {"FIRE_CHARGE", "FIREBALL"},
            {"SNOWBALL", "SNOW_BALL"},
            {"WRITABLE_BOOK", "BOOK_AND_QUILL"},
            {"END_PORTAL_FRAME", "ENDER_PORTAL_FRAME"},
            {"CRAFTING_TABLE", "WORKBENCH"},
            {"ENCHANTING_TABLE", "ENCHANTMENT_TABLE"},
            {"GUNPOWDER", "SULPHUR"},
            {"NETHER_WART", "NETHER_STALK"},
            {"CHICKEN", "RAW_CHICKEN"},
            {"BEEF", "RAW_BEEF"},
            {"PORKCHOP", "PORK"},
            {"COOKED_PORKCHOP", "GRILLED_PORK"},
            {"MUSHROOM_STEW", "MUSHROOM_SOUP"},
            {"GOLDEN_SWORD", "GOLD_SWORD"},
            {"GOLDEN_AXE", "GOLD_AXE"},
            {"GOLDEN_PICKAXE", "GOLD_PICKAXE"},
            {"GOLDEN_SHOVEL", "GOLD_SPADE"},
            {"GOLDEN_HOE", "GOLD_HOE"},
            {"GOLDEN_HELMET", "GOLD_HELMET"},
            {"GOLDEN_CHESTPLATE", "GOLD_CHESTPLATE"},
            {"GOLDEN_LEGGINGS", "GOLD_LEGGINGS"},
            {"GOLDEN_BOOTS", "GOLD_BOOTS"},
            {"WOODEN_SWORD", "WOOD_SWORD"},
            {"WOODEN_AXE", "WOOD_AXE"},
            {"WOODEN_PICKAXE", "WOOD_PICKAXE"},
            {"WOODEN_SHOVEL", "WOOD_SPADE"},
            {"WOODEN_HOE", "WOOD_HOE"},
            {"STONE_SHOVEL", "STONE_SPADE"},
            {"IRON_SHOVEL", "IRON_SPADE"},
            {"DIAMOND_SHOVEL", "DIAMOND_SPADE"},
            {"OAK_SIGN", "SIGN"},
            {"RED_BED", "BED"},
            {"OAK_FENCE", "FENCE"},
            {"OAK_FENCE_GATE", "FENCE_GATE"},
            {"OAK_TRAPDOOR", "TRAP_DOOR"},
            {"OAK_DOOR", "WOOD_DOOR"},
            {"OAK_BOAT", "BOAT"},
            {"COBWEB", "WEB"},
            {"GLASS_PANE", "THIN_GLASS"},
            {"IRON_BARS", "IRON_FENCE"},
            {"NETHER_BRICK", "NETHER_BRICK_ITEM"},
            {"NETHER_BRICKS", "NETHER_BRICK"},
            {"NETHER_BRICK_FENCE", "NETHER_FENCE"},
            {"SPAWNER", "MOB_SPAWNER"},
            {"REDSTONE_TORCH", "REDSTONE_TORCH_ON"},
            {"REPEATER", "DIODE"},
            {"COMPARATOR", "REDSTONE_COMPARATOR"},
            {"CARROT", "CARROT_ITEM"},
            {"POTATO", "POTATO_ITEM"},
            {"GLISTERING_MELON_SLICE", "SPECKLED_MELON"},
            {"MELON_SLICE", "MELON"},
            {"MELON", "MELON_BLOCK"},
            {"ENDER_EYE", "EYE_OF_ENDER"},
            {"FIREWORK_ROCKET", "FIREWORK"},
            {"FIREWORK_STAR", "FIREWORK_CHARGE"},
            {"LEAD", "LEASH"},
            {"MAP", "EMPTY_MAP"},
            {"FILLED_MAP", "MAP"},
            {"CARROT_ON_A_STICK", "CARROT_STICK"},
            {"MUSIC_DISC_13", "GOLD_RECORD"},
            {"MUSIC_DISC_CAT", "GREEN_RECORD"},
            {"CHEST_MINECART", "STORAGE_MINECART"},
            {"FURNACE_MINECART", "POWERED_MINECART"},
            {"TNT_MINECART", "EXPLOSIVE_MINECART"},
            {"COMMAND_BLOCK", "COMMAND"},
            {"IRON_HORSE_ARMOR", "IRON_BARDING"},
            {"GOLDEN_HORSE_ARMOR", "GOLD_BARDING"},
            {"DIAMOND_HORSE_ARMOR", "DIAMOND_BARDING"},
            {"STONE_BRICK_STAIRS", "SMOOTH_STAIRS"},
            {"NETHER_QUARTZ_ORE", "QUARTZ_ORE"},
            {"FARMLAND", "SOIL"},
            {"BRICKS", "BRICK"},
            {"BRICK", "CLAY_BRICK"},
            {"BREWING_STAND", "BREWING_STAND_ITEM"},
            {"CAULDRON", "CAULDRON_ITEM"},
            {"FLOWER_POT", "FLOWER_POT_ITEM"},
            {"REDSTONE_LAMP", "REDSTONE_LAMP_OFF"},
            {"PISTON", "PISTON_BASE"},
            {"STICKY_PISTON", "PISTON_STICKY_BASE"},
            {"OAK_PRESSURE_PLATE", "WOOD_PLATE"},
            {"STONE_PRESSURE_PLATE", "STONE_PLATE"},
            {"HEAVY_WEIGHTED_PRESSURE_PLATE", "IRON_PLATE"},
            {"LIGHT_WEIGHTED_PRESSURE_PLATE", "GOLD_PLATE"},
            {"OAK_BUTTON", "WOOD_BUTTON"},
            {"RAIL", "RAILS"},
            {"MYCELIUM", "MYCEL"},
            {"LILY_PAD", "WATER_LILY"},
            {"END_STONE", "ENDER_STONE"},
            {"TERRACOTTA", "HARD_CLAY"},
            {"COBBLESTONE_STAIRS", "COBBLESTONE_STAIRS"},
            {"OAK_STAIRS", "WOOD_STAIRS"},
            {"SUGAR_CANE", "SUGAR_CANE"},
            {"POWERED_RAIL", "POWERED_RAIL"},
        };
        for (String[] r : renames) {
            // Pairs whose two names are identical, such as COBBLESTONE_STAIRS, SUGAR_CANE and
            // POWERED_RAIL, add no row. Those entries are listed but contribute nothing to the
            // table.
            if (!r[0].equals(r[1])) {
                // Every rename is fixed at data 0, so a legacy material used here with a nonzero
                // data value needs a variants entry instead.
                rows.add(new Row(r[0], r[1], 0));
            }
        }

        // Callers get a read-only view. Because each call rebuilds the whole table, a caller that
        // needs it often has to keep its own reference.
        return Collections.unmodifiableList(rows);
    }
}
