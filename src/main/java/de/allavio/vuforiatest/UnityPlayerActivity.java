/*
 * Declares an activity that adds no members and inherits all behavior from
 * UnityPlayerNativeActivity.
 */
package de.allavio.vuforiatest;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity 
{
}
