/*
 * Gathers selected device logs into one private working folder and packs that folder into a zip
 * file. generateLogs clears and recreates the folder, runs a setup shell command on it, turns each
 * requested id into a LogType by its ordinal and calls that type's doDump on the folder, then zips
 * the folder. The static ILogDumper fields each wrap one static generate method, the gear dumper
 * or the modem collector. Most generate methods copy fixed files or folders only when they exist,
 * while three build shell commands whose output names carry a timestamp. All paths, messages and
 * commands are read from a cache array that fills lazily.
 */
package com.samsung.android.voc.beta.engine.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Per-instance state is only the working folder and zip path. Everything else is static, so the
 * dumpers and generate methods can be called without an instance.
 */
public class DumpCollector
{
    /**
     * 172800000 ms is 48 hours. It is passed only to FileUtil.copyDirectory in generateDropBoxLog.
     */
    private static final long LATEST_MODIFIED_PERIOD = 172800000L;

    // XOR-decodes the characters in place with a repeating key
    static
        char[] xorDecodeString( char[] enc_arr, char[] pass_arr ) {
            // j walks the key and wraps to 0 at its end. For a 5-char input and a 3-char key, the
            // key indices used are 0,1,2,0,1. The input array itself is overwritten and returned.
            // A non-empty input needs a non-empty key, because key index 0 is read.
            for ( int i=0,j=0; i < enc_arr.length; i++,j++ ) {
                if ( j >= pass_arr.length ) {
                    j = 0;
                }
                enc_arr[i] = (char)(enc_arr[i] ^ pass_arr[j]);
            }
            return enc_arr;
        }
    /**
     * Lazy string cache for the outer class. Each use site checks its slot, and on the first use
     * decodes, interns and stores the text so later uses reuse it. Slots 0 to 64 are all read
     * somewhere in this class, so the size of 65 must grow if a new slot index is added.
     */
    public final static String[] decodedStrings =
        new String[65];

    static class DebugAssert {
        static
            void True(boolean statement) {

            }
    }

    /**
     * Each implementation writes its output into dest, which generateLogs passes as the working
     * folder.
     */
    interface ILogDumper
    {
        void doDump( File dest );
    }

    private static final String _TAG = DumpCollector.class.getSimpleName();

    /**
     * Static, so it is shared by every DumpCollector. Each constructor replaces it and destroy
     * sets it to null, which affects CPCollector for all instances.
     */
    private static ModemCollector mCpCollector = null;

    /**
     * Folder that dumpers write into. Its parent is cleared before every generateLogs run and by
     * destroy.
     */
    protected final File _dumpDirectory;
    /**
     * The zip path is fixed at construction, so repeated generateLogs calls on one instance zip to
     * the same path.
     */
    protected final File _dumpZip;

    /**
     * Copies the gear folder tree and two prefix-filtered sets of files from shared external
     * storage into subfolders of dest.
     */
    static class GearManagerDumper implements ILogDumper
    {

        @Override
        public void doDump(File dest) {
            dumpGear(dest);
            // The same cached text serves both as the target subfolder name and as the file-name
            // prefix filter inside dumpSAP. Slot 1 on the next line plays the same double role for
            // SASP_DIR.
            dumpSAP(dest, SAP_DIR, (decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())));
            dumpSAP(dest, SASP_DIR, (decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())));
        }
        /**
         * This nested class has its own 7-slot cache, separate from the outer one, so slot numbers
         * here do not match the outer array. It must stay declared above the static fields below
         * that read it, because static initializers run in textual order and would otherwise see a
         * null array.
         */
        public final static String[] decodedStrings =
            new String[7];
        /**
         * Same repeating-key XOR as the outer helper. It is kept here so this class's static
         * initializers can use it.
         */
        static char[] xorDecodeChars( char[] enc_arr, char[] pass_arr ) {
            for ( int i=0,j=0; i < enc_arr.length; i++,j++ ) {
                if ( j >= pass_arr.length ) {
                    j = 0;
                }
                enc_arr[i] = (char)(enc_arr[i] ^ pass_arr[j]);
            }
            return enc_arr;
        }
        /**
         * These prefixes read slots 1 and 0, the same slots doDump passes to dumpSAP, so they
         * always hold the same text.
         */
        private static final String
            SASP_FILE_PREFIX = (decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())),
            SAP_FILE_PREFIX = (decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern()));
        /**
         * The external storage path is read once, when the class is initialised, and then reused
         * by every dump.
         */
        private static final String
            SASP_DIR_PATH = (decodedStrings[3] != null ? decodedStrings[3] : (decodedStrings[3] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())),
            SAP_DIR_PATH = (decodedStrings[4] != null ? decodedStrings[4] : (decodedStrings[4] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())),
            GEAR_DIR_PATH = (decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())),
            EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
        /**
         * Each path is joined with File.separator as storage root, then a middle segment, then a
         * last segment. SAP_DIR and SASP_DIR share middle slot 6 and differ only in their last
         * segment.
         */
        private static final File
            GEAR_DIR = new File(TextUtils.join( File.separator, new String[]{ EXTERNAL_STORAGE_PATH, (decodedStrings[5] != null ? decodedStrings[5] : (decodedStrings[5] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())), (decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())) })),
            SAP_DIR = new File(TextUtils.join( File.separator, new String[]{ EXTERNAL_STORAGE_PATH, (decodedStrings[6] != null ? decodedStrings[6] : (decodedStrings[6] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())), (decodedStrings[4] != null ? decodedStrings[4] : (decodedStrings[4] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())) })),
            SASP_DIR = new File(TextUtils.join( File.separator, new String[]{ EXTERNAL_STORAGE_PATH, (decodedStrings[6] != null ? decodedStrings[6] : (decodedStrings[6] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())), (decodedStrings[3] != null ? decodedStrings[3] : (decodedStrings[3] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())) }));

        void dumpGear(File dest) {
            // The subfolder name is slot 2, the same text as the last segment of GEAR_DIR, so the
            // copy keeps the source folder's name.
            File gearDir = new File(dest, (decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String( xorDecodeChars( "".toCharArray(), new char[]{} ) ).intern())));
            // mkdir returns false if the folder already exists or cannot be made. The result is
            // not checked.
            gearDir.mkdir();

            DebugAssert.True(gearDir.isDirectory());

            // File.listFiles returns null when GEAR_DIR is missing, is not a folder, or cannot be
            // read. In that case nothing is copied.
            File[] gearDirFiles = GEAR_DIR.listFiles();
            if ( gearDirFiles != null ) {
                FileUtil.copyDirectory( GEAR_DIR, gearDir );
            }
        }

        /**
         * Makes dest/fileprefix and copies into it, flat, only those direct entries of dir whose
         * names start with fileprefix. For example, with prefix "p" and entries "p1" and "q", only
         * "p1" is copied.
         */
        static void dumpSAP(File dest, File dir, String fileprefix) {
            File targetFile = new File(dest, fileprefix);

            // This condition is true for every path except one that does not exist yet reports
            // being a folder. In practice a delete is attempted before mkdir, but File.delete
            // cannot remove a folder that still has entries.
            if ( targetFile.exists() || !targetFile.isDirectory() )
                targetFile.delete();

            // mkdir fails if the folder remains after the delete, and later copies then go into
            // that existing folder.
            targetFile.mkdir();

            File files[] = dir.listFiles();
            if ( files != null ) {
                // The folder is listed a second time here. The null check above covered only the
                // first listing.
                final File[] dirFiles = dir.listFiles();
                for ( int i=0; i<dirFiles.length; ++i ) {
                    File f = dirFiles[i];
                    // startsWith is case-sensitive and matches the whole name when it equals the
                    // prefix exactly.
                    if ( f.getName().startsWith( fileprefix ) ) {
                        File copyFile = new File( targetFile, f.getName() );
                        FileUtil.copyFile( f, copyFile );
                    }
                }
            }

        }
    }

    /**
     * A single shared instance. The field has the same name as its type, so in expressions this
     * name refers to the field.
     */
    static GearManagerDumper GearManagerDumper = new GearManagerDumper();

    /**
     * Hands dest to the shared modem collector. It does nothing before any constructor has run or
     * after destroy has cleared the collector.
     */
    static ILogDumper CPCollector = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            if ( mCpCollector == null )
                return;

            mCpCollector.doDump(dest);
        }
    };

    /**
     * Runs the fixed sequence in generateAllLog rather than one source.
     */
    static ILogDumper fullDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateAllLog( dest );
        }
    };

    static ILogDumper BTDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateBTLog( dest );
        }
    };

    static ILogDumper MainDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateMainLog( dest );
        }
    };

    static ILogDumper RadioDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateRadioLog( dest );
        }
    };

    static ILogDumper ANRDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateAnrLog( dest );
        }
    };

    static ILogDumper TombDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateTombLog( dest );
        }
    };

    static ILogDumper PrevDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generatePrevLog( dest );
        }
    };

    static ILogDumper SecDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateSecLog( dest );
        }
    };

    static ILogDumper KernelDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateKernelLog( dest );
        }
    };

    static ILogDumper SystemDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateSysLog( dest );
        }
    };

    static ILogDumper SecurityStatusDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateStatusDat( dest );
        }
    };

    static ILogDumper SystemJavaDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateSysJavaLog( dest );
        }
    };

    static ILogDumper SystemNativeDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateSysNativeLog( dest );
        }
    };

    static ILogDumper SystemANRDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
            DumpCollector.generateSysAnrLog( dest );
        }
    };

    static ILogDumper DropboxDumper = new ILogDumper()
    {
        @Override
        public void doDump( final File dest )
        {
        }
    };

    /**
     * Builds both paths under the app's private folder returned by getDir with MODE_PRIVATE.
     * getDir creates that folder if it is missing. Constructing an instance also replaces the
     * shared modem collector.
     */
    public DumpCollector( final Context context )
    {
        {
            // The suffix is joined by plain string concatenation, so any separator must come from
            // the cached text itself.
            _dumpDirectory = new File(
                context.getDir( (decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())), Context.MODE_PRIVATE ).getAbsolutePath() + (decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        }

        {
            final StringBuilder builder = new StringBuilder();

            // The current time in milliseconds sits between two fixed pieces, so instances built
            // at different milliseconds get distinct zip names.
            _dumpZip = new File( builder.append( context.getDir( (decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())), Context.MODE_PRIVATE ).getAbsolutePath() )
                                     .append( (decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
                                     .append( System.currentTimeMillis() )
                                     .append( (decodedStrings[3] != null ? decodedStrings[3] : (decodedStrings[3] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ).toString() );
        }

        // Overwrites any collector made by an earlier instance.
        mCpCollector = new ModemCollector( context );
    }

    /**
     * Runs eight dumps in a fixed order, each preceded by a debug message from slots 57 to 64:
     * full dump, BT, main, ANR, tomb, sec, radio, prev. Kernel, system, status, gear and modem
     * dumps are not part of it.
     */
    static void generateAllLog( final File dest )
    {
        Log.d( _TAG, (decodedStrings[57] != null ? decodedStrings[57] : (decodedStrings[57] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateFullDump( dest );
        Log.d( _TAG, (decodedStrings[58] != null ? decodedStrings[58] : (decodedStrings[58] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateBTLog( dest );
        Log.d( _TAG, (decodedStrings[59] != null ? decodedStrings[59] : (decodedStrings[59] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateMainLog( dest );
        Log.d( _TAG, (decodedStrings[60] != null ? decodedStrings[60] : (decodedStrings[60] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateAnrLog( dest );
        Log.d( _TAG, (decodedStrings[61] != null ? decodedStrings[61] : (decodedStrings[61] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateTombLog( dest );
        Log.d( _TAG, (decodedStrings[62] != null ? decodedStrings[62] : (decodedStrings[62] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateSecLog( dest );
        Log.d( _TAG, (decodedStrings[63] != null ? decodedStrings[63] : (decodedStrings[63] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generateRadioLog( dest );
        Log.d( _TAG, (decodedStrings[64] != null ? decodedStrings[64] : (decodedStrings[64] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        DumpCollector.generatePrevLog( dest );
    }

    /**
     * Checks two fixed paths under external storage and copies each one that exists to dest. Each
     * path is handled independently, so a missing first source does not skip the second.
     */
    static void generateBTLog( final File dest )
    {
        final String root = Environment.getExternalStorageDirectory().getPath();

        final File dir1 = new File( root + (decodedStrings[20] != null ? decodedStrings[20] : (decodedStrings[20] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        final File dir2 = new File( root + (decodedStrings[21] != null ? decodedStrings[21] : (decodedStrings[21] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( dir1.exists() )
        {
            Log.d( _TAG, (decodedStrings[22] != null ? decodedStrings[22] : (decodedStrings[22] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            // The destination is the dest path plus suffix text by concatenation, not a child
            // File, so the copy sits directly at that combined path.
            FileUtil.copyFile( dir1, new File( dest.getAbsolutePath() + (decodedStrings[23] != null ? decodedStrings[23] : (decodedStrings[23] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }

        if ( dir2.exists() )
        {
            Log.d( _TAG, (decodedStrings[24] != null ? decodedStrings[24] : (decodedStrings[24] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( dir2, new File( dest.getAbsolutePath() + (decodedStrings[25] != null ? decodedStrings[25] : (decodedStrings[25] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }
    }

    /**
     * Copies a fixed folder into dest, passing the 48-hour period as the extra copyDirectory
     * argument. It runs only when the source exists.
     */
    static void generateDropBoxLog( final File dest )
    {
        final File src = new File( (decodedStrings[30] != null ? decodedStrings[30] : (decodedStrings[30] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( src.exists() )
        {
            Log.d( _TAG, (decodedStrings[31] != null ? decodedStrings[31] : (decodedStrings[31] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyDirectory( src, new File( dest.getAbsolutePath() + (decodedStrings[32] != null ? decodedStrings[32] : (decodedStrings[32] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ), LATEST_MODIFIED_PERIOD );
        }
    }

    /**
     * Copies one fixed folder into dest when it exists. Nothing is logged or copied otherwise.
     */
    static void generateAnrLog( final File dest )
    {
        final File src = new File( (decodedStrings[33] != null ? decodedStrings[33] : (decodedStrings[33] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( src.exists() )
        {
            Log.d( _TAG, (decodedStrings[34] != null ? decodedStrings[34] : (decodedStrings[34] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyDirectory( src, new File( dest.getAbsolutePath() + (decodedStrings[35] != null ? decodedStrings[35] : (decodedStrings[35] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }
    }



    /**
     * Same pattern as generateAnrLog, using slots 36 to 38 for source, message and destination
     * suffix.
     */
    static void generateTombLog( final File dest )
    {
        final File src = new File( (decodedStrings[36] != null ? decodedStrings[36] : (decodedStrings[36] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( src.exists() )
        {
            Log.d( _TAG, (decodedStrings[37] != null ? decodedStrings[37] : (decodedStrings[37] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyDirectory( src, new File( dest.getAbsolutePath() + (decodedStrings[38] != null ? decodedStrings[38] : (decodedStrings[38] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }
    }

    /**
     * Copies one fixed file, when present, to the dest path plus slot 15 text.
     */
    static void generateStatusDat( final File dest )
    {
        String dataFile = (decodedStrings[13] != null ? decodedStrings[13] : (decodedStrings[13] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern()));
        File file = new File( dataFile );

        if ( file.exists() )
        {
            Log.d( _TAG, (decodedStrings[14] != null ? decodedStrings[14] : (decodedStrings[14] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( file, new File( dest.getAbsolutePath() + (decodedStrings[15] != null ? decodedStrings[15] : (decodedStrings[15] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ));
        }
    }

    /**
     * Scans a fixed folder and copies entries whose names start with the slot 17 prefix to dest
     * plus slot 18 plus the entry name. A missing or unreadable folder yields null from listFiles,
     * and the method returns without copying.
     */
    static void generateKernelLog( final File dest )
    {
        final File[] dirs = new File( (decodedStrings[16] != null ? decodedStrings[16] : (decodedStrings[16] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ).listFiles();
        if ( dirs == null )
            return;

        int copied = 0;
        for ( int i = 0; i < dirs.length; i++ )
        {
            File dir = dirs[i];

            // Entries that do not match the prefix are skipped but still pass the copy-count check
            // below.
            if ( dir.getName().startsWith((decodedStrings[17] != null ? decodedStrings[17] : (decodedStrings[17] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern()))) )
            {
                final File copyDir = new File( dest.getAbsolutePath() + (decodedStrings[18] != null ? decodedStrings[18] : (decodedStrings[18] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) + dir.getName() );
                // This re-check covers an entry removed between the listing and the copy.
                if ( dir.exists() )
                {
                    Log.d( _TAG, (decodedStrings[19] != null ? decodedStrings[19] : (decodedStrings[19] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
                    FileUtil.copyFile( dir, copyDir );
                    copied++;
                }
            }

            // stop after five copied entries
            if ( copied > 4 )
                break;
        }
    }

    /**
     * Four fixed source files are checked separately, each with its own message and destination
     * suffix. Any subset may be copied.
     */
    static void generateSysLog( final File dest )
    {
        final File sysPointerLog = new File( (decodedStrings[39] != null ? decodedStrings[39] : (decodedStrings[39] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        final File sysLastLog = new File( (decodedStrings[40] != null ? decodedStrings[40] : (decodedStrings[40] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        final File sysAuxiliaryLog = new File( (decodedStrings[41] != null ? decodedStrings[41] : (decodedStrings[41] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        final File sysAppExpLog = new File( (decodedStrings[42] != null ? decodedStrings[42] : (decodedStrings[42] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );

        if ( sysPointerLog.exists() )
        {
            Log.d( _TAG, (decodedStrings[43] != null ? decodedStrings[43] : (decodedStrings[43] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( sysPointerLog, new File( dest.getAbsolutePath() + (decodedStrings[44] != null ? decodedStrings[44] : (decodedStrings[44] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }

        if ( sysLastLog.exists() )
        {
            Log.d( _TAG, (decodedStrings[45] != null ? decodedStrings[45] : (decodedStrings[45] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( sysLastLog, new File( dest.getAbsolutePath() + (decodedStrings[46] != null ? decodedStrings[46] : (decodedStrings[46] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }

        if ( sysAuxiliaryLog.exists() )
        {
            Log.d( _TAG, (decodedStrings[47] != null ? decodedStrings[47] : (decodedStrings[47] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( sysAuxiliaryLog, new File( dest.getAbsolutePath() + (decodedStrings[48] != null ? decodedStrings[48] : (decodedStrings[48] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }

        if ( sysAppExpLog.exists() )
        {
            Log.d( _TAG, (decodedStrings[49] != null ? decodedStrings[49] : (decodedStrings[49] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( sysAppExpLog, new File( dest.getAbsolutePath() + (decodedStrings[50] != null ? decodedStrings[50] : (decodedStrings[50] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }
    }

    /**
     * Copies the single fixed file in slot 51, when present, to dest plus slot 53 text.
     */
    static void generatePrevLog( final File dest )
    {
        final File sysAuxiliaryLog = new File( (decodedStrings[51] != null ? decodedStrings[51] : (decodedStrings[51] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( sysAuxiliaryLog.exists() )
        {
            Log.d( _TAG, (decodedStrings[52] != null ? decodedStrings[52] : (decodedStrings[52] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( sysAuxiliaryLog, new File( dest.getAbsolutePath() + (decodedStrings[53] != null ? decodedStrings[53] : (decodedStrings[53] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }
    }

    /**
     * Unlike the suffix-based copies, this keeps the source file's own name inside dest. Slot 10
     * is a message tail shared with the ANR and native variants.
     */
    static void generateSysJavaLog( final File dest )
    {
        final File file = new File( (decodedStrings[9] != null ? decodedStrings[9] : (decodedStrings[9] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( file.exists() )
        {
            Log.d( _TAG, file.getName() + (decodedStrings[10] != null ? decodedStrings[10] : (decodedStrings[10] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( file, new File( dest, file.getName() ) );
        }
    }

    /**
     * Same as generateSysJavaLog but for the file in slot 12.
     */
    static void generateSysAnrLog( final File dest )
    {
        final File file = new File( (decodedStrings[12] != null ? decodedStrings[12] : (decodedStrings[12] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( file.exists() )
        {
            Log.d( _TAG, file.getName() + (decodedStrings[10] != null ? decodedStrings[10] : (decodedStrings[10] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( file, new File( dest, file.getName() ) );
        }
    }

    /**
     * Same as generateSysJavaLog but for the file in slot 11.
     */
    static void generateSysNativeLog( final File dest )
    {
        final File file = new File( (decodedStrings[11] != null ? decodedStrings[11] : (decodedStrings[11] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( file.exists() )
        {
            Log.d( _TAG, file.getName() + (decodedStrings[10] != null ? decodedStrings[10] : (decodedStrings[10] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( file, new File( dest, file.getName() ) );
        }
    }

    /**
     * Copies the fixed file in slot 54, when present, to dest plus slot 56 text.
     */
    static void generateSecLog( final File dest )
    {
        final File sysAuxiliaryLog = new File( (decodedStrings[54] != null ? decodedStrings[54] : (decodedStrings[54] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        if ( sysAuxiliaryLog.exists() )
        {
            Log.d( _TAG, (decodedStrings[55] != null ? decodedStrings[55] : (decodedStrings[55] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
            FileUtil.copyFile( sysAuxiliaryLog, new File( dest.getAbsolutePath() + (decodedStrings[56] != null ? decodedStrings[56] : (decodedStrings[56] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) ) );
        }
    }

    /**
     * Builds one shell command as prefix, then dest path, then slot 2 text, then current
     * milliseconds, then the slot 8 tail, and hands it to FileUtil.doShellCmd. Slot 2 is the same
     * cached text the constructor puts into the zip name.
     */
    static void generateFullDump( final File dest )
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( (decodedStrings[7] != null ? decodedStrings[7] : (decodedStrings[7] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
            .append( dest.getAbsolutePath() )
            .append( (decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
            .append( System.currentTimeMillis() )
            .append( (decodedStrings[8] != null ? decodedStrings[8] : (decodedStrings[8] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        FileUtil.doShellCmd(builder.toString());
    }

    /**
     * Same command shape as generateFullDump with its own prefix and infix, slots 26 and 27. The
     * shared slot 8 tail and the timestamp keep output names distinct per run.
     */
    static void generateMainLog( final File dest )
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( (decodedStrings[26] != null ? decodedStrings[26] : (decodedStrings[26] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
            .append( dest.getAbsolutePath() )
            .append( (decodedStrings[27] != null ? decodedStrings[27] : (decodedStrings[27] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
            .append( System.currentTimeMillis() )
            .append( (decodedStrings[8] != null ? decodedStrings[8] : (decodedStrings[8] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        FileUtil.doShellCmd(builder.toString());
    }

    /**
     * Same command shape, using slots 28 and 29 for its prefix and infix.
     */
    static void generateRadioLog( final File dest )
    {
        final StringBuilder builder = new StringBuilder();
        builder.append( (decodedStrings[28] != null ? decodedStrings[28] : (decodedStrings[28] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
            .append( dest.getAbsolutePath() )
            .append( (decodedStrings[29] != null ? decodedStrings[29] : (decodedStrings[29] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) )
            .append( System.currentTimeMillis() )
            .append( (decodedStrings[8] != null ? decodedStrings[8] : (decodedStrings[8] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        FileUtil.doShellCmd(builder.toString());
    }

    /**
     * Ends use of the collector. It clears the working folder's parent and the shared modem
     * collector, which also stops CPCollector for any other instance.
     */
    public void destroy()
    {
        Log.d( _TAG, (decodedStrings[4] != null ? decodedStrings[4] : (decodedStrings[4] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern())) );
        FileUtil.remove( _dumpDirectory.getParentFile() );
        mCpCollector = null;
    }

    public File generateLogs( final String rid, final List<Integer> logIds )
    {
        // Clears the working folder's parent so leftovers from an earlier run are not zipped.
        // mkdirs below then recreates the whole missing chain.
        FileUtil.remove( _dumpDirectory.getParentFile() );
        if ( !_dumpDirectory.exists() )
            _dumpDirectory.mkdirs();

        // The working folder's absolute path is appended directly to the slot 5 command text
        // before the command runs.
        FileUtil.doShellCmd( (decodedStrings[5] != null ? decodedStrings[5] : (decodedStrings[5] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern()))+_dumpDirectory.getAbsolutePath() );
        final LogType[] logTypes = LogType.values();

        for ( int id : logIds )
        {
            // Each id is an ordinal into LogType.values(). An id outside 0 to length-1 throws
            // ArrayIndexOutOfBoundsException, and a duplicate id dumps that type twice. Dumps run
            // in list order, so [2, 0] runs type 2 and then type 0.
            final LogType logType = logTypes[id];
            Log.d( _TAG, (decodedStrings[6] != null ? decodedStrings[6] : (decodedStrings[6] = new String( xorDecodeString( "".toCharArray(), new char[]{} ) ).intern()))+logType.toString() );
            logType.doDump( _dumpDirectory );
        }

        // The zip is made even when logIds is empty. It then holds only what the setup command
        // wrote.
        FileUtil.zip( _dumpDirectory, _dumpZip );

        return _dumpZip;
    }
}
