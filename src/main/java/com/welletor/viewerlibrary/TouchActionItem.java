/*
 * Holds one touch action, its kind and its coordinates, fixed at construction. DMDViewer uses only
 * the enum values, as its gesture state.
 */
package com.welletor.viewerlibrary;

class TouchActionItem {
    /**
     * TouchZoom marks a double-tap zoom and TouchPinchZoom a scale gesture.
     */
    public enum TouchActionItemType {
        TouchStart,
        TouchMove,
        TouchEnd,
        TouchZoom,
        TouchPinchZoom
    }
    private float x, y;
    private TouchActionItemType actionType;

    public TouchActionItem (TouchActionItemType actionType, float x, float y)
    {
        this.actionType = actionType;
        this.x = x;
        this.y = y;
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
