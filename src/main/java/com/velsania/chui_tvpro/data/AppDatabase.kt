/*
 * Declares the Room database for cached movies, series, games, coins, radios, simulizi and
 * downloads, at schema version 3, with one DAO accessor per table. getDatabase lazily builds a
 * single process-wide instance and hands it out to every caller, so DAOs are reached only through
 * it. INSTANCE is checked once without a lock and again inside a lock on the companion object, so
 * concurrent first calls build only one database. Both migrations only create tables and alter no
 * existing one, and Room runs them in sequence when upgrading from version 1.
 */
package com.velsania.chui_tvpro.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.velsania.chui_tvpro.data.dao.CoinDao
import com.velsania.chui_tvpro.data.dao.DownloadDao
import com.velsania.chui_tvpro.data.dao.GameDao
import com.velsania.chui_tvpro.data.dao.RadioDao
import com.velsania.chui_tvpro.data.dao.SeriesDao
import com.velsania.chui_tvpro.data.dao.SimuliziDao
import com.velsania.chui_tvpro.data.entities.CoinEntity
import com.velsania.chui_tvpro.data.entities.DownloadEntity
import com.velsania.chui_tvpro.data.entities.GameEntity
import com.velsania.chui_tvpro.data.entities.RadioEntity
import com.velsania.chui_tvpro.data.entities.SeriesEntity
import com.velsania.chui_tvpro.data.entities.SimuliziEntity

/**
 * These entity classes define every table Room creates on a fresh install at version 3. Changing
 * any entity's columns needs a higher version and a matching Migration; with a higher version but
 * no migration path, the destructive fallback drops every table. With exportSchema false, no
 * schema JSON file is written.
 */
@Database(
    entities = [
        CachedMovie::class,
        SeriesEntity::class,
        GameEntity::class,
        CoinEntity::class,
        RadioEntity::class,
        SimuliziEntity::class,
        DownloadEntity::class
    ],
    version  = 3,
    exportSchema = false
)
/**
 * Registering Converters at database level makes its list-to-JSON conversions available to every
 * entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room generates the implementations of these accessors; each returns the DAO for one of the
     * entity tables above.
     */
    abstract fun movieDao(): MovieDao
    abstract fun seriesDao(): SeriesDao
    abstract fun gameDao(): GameDao
    abstract fun coinDao(): CoinDao
    abstract fun radioDao(): RadioDao
    abstract fun simuliziDao(): SimuliziDao
    abstract fun downloadDao(): DownloadDao

    companion object {
        /**
         * This is the SQLite file name; changing it opens a new, empty database instead of
         * migrating the old file.
         */
        private const val DATABASE_NAME = "chuitv_pro_db"

        /**
         * Volatile makes the assignment inside the lock visible to threads that read INSTANCE on
         * the unlocked fast path.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * v1 -> v2: add the series, games, coins, radios and simulizi caches.
         * Existing cached movies are kept.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            // After migrating, Room checks each table against its entity, so column names, types
            // and NOT NULL flags here must match the entity classes exactly or opening the
            // database throws. IF NOT EXISTS keeps a table that is already present from failing
            // the statement.
            override fun migrate(db: SupportSQLiteDatabase) {
                // Only translator, source, kid and key are nullable, so the matching SeriesEntity
                // fields must be nullable types and every other field non-null.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `series` (
                        `id` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `poster` TEXT NOT NULL,
                        `imageUrl` TEXT NOT NULL,
                        `category` TEXT NOT NULL,
                        `description` TEXT NOT NULL,
                        `translator` TEXT,
                        `price` INTEGER NOT NULL,
                        `isFree` INTEGER NOT NULL,
                        `isActive` INTEGER NOT NULL,
                        `isTv` INTEGER NOT NULL,
                        `type` TEXT NOT NULL,
                        `linkType` TEXT NOT NULL,
                        `url` TEXT NOT NULL,
                        `streamUrl` TEXT NOT NULL,
                        `downloadUrl` TEXT NOT NULL,
                        `canDownload` INTEGER NOT NULL,
                        `source` TEXT,
                        `kid` TEXT,
                        `key` TEXT,
                        `episodesCount` INTEGER NOT NULL,
                        `episodes` TEXT NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent()
                )
                // In the games table only source is nullable; booleans such as isFree and
                // canDownload are stored as INTEGER.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `games` (
                        `id` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `poster` TEXT NOT NULL,
                        `imageUrl` TEXT NOT NULL,
                        `category` TEXT NOT NULL,
                        `gameType` TEXT NOT NULL,
                        `description` TEXT NOT NULL,
                        `price` INTEGER NOT NULL,
                        `isFree` INTEGER NOT NULL,
                        `isActive` INTEGER NOT NULL,
                        `downloadLinks` TEXT NOT NULL,
                        `downloadUrl` TEXT NOT NULL,
                        `canDownload` INTEGER NOT NULL,
                        `gameplayVideo` TEXT NOT NULL,
                        `howToSet` TEXT NOT NULL,
                        `gameSize` TEXT NOT NULL,
                        `whatsappNumber` TEXT NOT NULL,
                        `source` TEXT,
                        `screenshots` TEXT NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent()
                )
                // Every coins column is NOT NULL, including sold, which is stored as INTEGER.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `coins` (
                        `id` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `poster` TEXT NOT NULL,
                        `imageUrl` TEXT NOT NULL,
                        `price` INTEGER NOT NULL,
                        `description` TEXT NOT NULL,
                        `whatsappNumber` TEXT NOT NULL,
                        `isActive` INTEGER NOT NULL,
                        `sold` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent()
                )
                // Radios keep a TEXT id as primary key like the other tables, and every column is
                // NOT NULL.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `radios` (
                        `id` TEXT NOT NULL,
                        `name` TEXT NOT NULL,
                        `url` TEXT NOT NULL,
                        `favicon` TEXT NOT NULL,
                        `country` TEXT NOT NULL,
                        `countrycode` TEXT NOT NULL,
                        `tags` TEXT NOT NULL,
                        `codec` TEXT NOT NULL,
                        `bitrate` INTEGER NOT NULL,
                        `votes` INTEGER NOT NULL,
                        `homepage` TEXT NOT NULL,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent()
                )
                // Unlike the other tables, simulizi uses an INTEGER primary key; narrator,
                // audioUrl and body are its nullable columns.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `simulizi` (
                        `id` INTEGER NOT NULL,
                        `slug` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `cover` TEXT NOT NULL,
                        `intro` TEXT NOT NULL,
                        `views` INTEGER NOT NULL,
                        `hasChapters` INTEGER NOT NULL,
                        `promotion` INTEGER NOT NULL,
                        `narrator` TEXT,
                        `audioUrl` TEXT,
                        `body` TEXT,
                        `chapters` TEXT NOT NULL,
                        `cachedAt` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent()
                )
            }
        }

        /** v2 -> v3: add the downloads table. */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            // A database at version 1 reaches version 3 by running MIGRATION_1_2 and then this
            // one.
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite INTEGER holds 64-bit values, so downloadId, bytesDownloaded and
                // bytesTotal can hold Long fields without overflow.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `downloads` (
                        `id` TEXT NOT NULL,
                        `title` TEXT NOT NULL,
                        `poster` TEXT NOT NULL,
                        `downloadId` INTEGER NOT NULL,
                        `localPath` TEXT NOT NULL,
                        `sourceUrl` TEXT NOT NULL,
                        `type` TEXT NOT NULL,
                        `kind` TEXT NOT NULL,
                        `ep` INTEGER NOT NULL,
                        `status` TEXT NOT NULL,
                        `bytesDownloaded` INTEGER NOT NULL,
                        `bytesTotal` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        PRIMARY KEY(`id`)
                    )
                    """.trimIndent()
                )
            }
        }

        /**
         * The first check reads INSTANCE without locking, so once the database exists later calls
         * return it without contention; only the first concurrent callers enter the synchronized
         * block.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // A caller that waited on the lock takes the instance the first one built.
                INSTANCE?.let { return it }
                // applicationContext keeps an Activity from being held for the life of the
                // process. Both fallbacks drop all tables, including downloads and its rows.
                // The first applies when no migration path leads from the stored version, and the
                // second when the stored version is newer than 3.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                )
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    // safety net: if schemas drift without a migration,
                    // rebuild the cache rather than crash on open.
                    .fallbackToDestructiveMigration()
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .build()
                // The instance is stored before it is returned, so every later call takes the
                // unlocked fast path.
                INSTANCE = instance
                instance
            }
        }
    }
}
