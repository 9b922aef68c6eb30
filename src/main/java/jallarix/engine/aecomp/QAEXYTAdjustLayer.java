/*
 * Subclass of QAEBaseLayer; its only constructor is private, blocking outside instantiation.
 */
package jallarix.engine.aecomp;

public class QAEXYTAdjustLayer extends QAEBaseLayer
{
    private QAEXYTAdjustLayer()
    {
        
    }
}
