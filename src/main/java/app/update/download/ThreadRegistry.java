/*
 * Keeps a static list of threads so they can be stopped together: register() adds a thread once
 * and ignores duplicates, and stopAll() raises the public stopped flag and then interrupts each
 * registered thread that is still alive.
 */
package app.update.download;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import app.util.Logger;

public class ThreadRegistry {

    public static boolean stopped = false;

    private static List<Thread> threads = new LinkedList<Thread>();

    public static void stopAll()
    {
        stopped = true;
        ListIterator<Thread> iter = threads.listIterator();
        while(iter.hasNext())
        {
            Thread t = iter.next();
            if(t.isAlive())
            {
                Logger.logDebug("终止线程："+t.getName());
                t.interrupt();
            }

        }

    }

    public static void register(Thread thread) {
        if (!threads.contains(thread)) {
            Logger.logDebug("记录线程："+thread.getName());
            threads.add(thread);
        }
    }

}
