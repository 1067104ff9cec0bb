package bbs.framework.interfaces;

/**
 * Implemented by objects that hold large data and release it on request.
 */
public interface BBSIDisposable {

    /** Disposes all allocated resources used by this object. **/

    public void freeResources();
    
}
