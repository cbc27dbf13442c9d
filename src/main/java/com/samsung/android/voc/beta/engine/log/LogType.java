package com.samsung.android.voc.beta.engine.log;

import java.io.File;

/**
 * The logs a report can carry, one per dumper of DumpCollector; a log id is the ordinal.
 * The server names the logs a category wants by these names (valueOf / contains).
 */
public enum LogType {
    FULLDUMP(DumpCollector.fullDumper),
    BT(DumpCollector.BTDumper),
    MAIN(DumpCollector.MainDumper),
    RADIO(DumpCollector.RadioDumper),
    ANR(DumpCollector.ANRDumper),
    TOMB(DumpCollector.TombDumper),
    PREV(DumpCollector.PrevDumper),
    SEC(DumpCollector.SecDumper),
    KERNEL(DumpCollector.KernelDumper),
    SYSTEM(DumpCollector.SystemDumper),
    SECURITY_STATUS(DumpCollector.SecurityStatusDumper),
    SYSTEM_JAVA(DumpCollector.SystemJavaDumper),
    SYSTEM_NATIVE(DumpCollector.SystemNativeDumper),
    SYSTEM_ANR(DumpCollector.SystemANRDumper),
    DROPBOX(DumpCollector.DropboxDumper),
    CP(DumpCollector.CPCollector),
    GEAR_MANAGER(DumpCollector.GearManagerDumper);

    private final DumpCollector.ILogDumper mDumper;

    LogType(DumpCollector.ILogDumper dumper) {
        mDumper = dumper;
    }

    public void doDump(File dest) {
        mDumper.doDump(dest);
    }

    public static boolean contains(String name) {
        for (LogType type : values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
