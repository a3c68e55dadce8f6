/*
 * Holds one touch event as a kind plus an x and y position. The enum lists the five kinds, and the
 * getters return what the constructor stored, with no setters.
 */
package com.welletor.dmd_lib;

class TouchActionItem
{
    public enum TouchActionItemType
    {
        TouchStart,
        TouchMove,
        TouchEnd,
        TouchZoom,
        TouchPinchZoom
    }
    private TouchActionItemType actionType;
    private float x;
    private float y;

    public TouchActionItem(TouchActionItemType type, float xPos, float yPos)
    {
        actionType = type;
        x = xPos;
        y = yPos;
    }

    public TouchActionItemType getActionType()
    {
        return actionType;
    }
    
    public float getX()
    {
        return x;
    }
    
    public float getY()
    {
        return y;
    }
}
