/*
 * Keeps a process-wide list of activities so a flow can close them all together; push ignores an
 * activity already in the list, and pop removes it and finishes it.
 */
package com.prisario.file.storage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack
{
    private List<Activity> activities = new ArrayList<Activity>();

    private static ActivityStack instance;

    private ActivityStack()
    {
    }

    public static ActivityStack getInstance()
    {
        if (instance == null)
        {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity)
    {
        if (!activities.contains(activity))
        {
            activities.add(activity);
        }
    }

    /**
     * Finishes each listed activity but does not clear the list, so entries stay until they are
     * popped.
     */
    public void finishAll()
    {
        if (activities != null)
        {
            for (Activity activity : activities)
            {
                if (activity != null)
                {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Does nothing for an activity that was never pushed, so pop does not finish it.
     */
    public void pop(Activity activity)
    {
        if (activities.contains(activity))
        {
            activities.remove(activity);
            activity.finish();
        }
    }
}
