package com.seltatro.coreclasses.notification;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The chain for notification of observers.  This allows observers to see all the previous objects in the notification
 * chain.  The original object could be a class, tree node, tree, service, etc.
 */
public final class UpdateChain {
    /**
     * Constructor with no arg.
     */
    public UpdateChain()
    {
        this(null);
    }

    public UpdateChain(final Object changeobject)
    {
        // A null source leaves the chain empty instead of storing a null element.
        if(changeobject != null)
            changeObjects_.add(changeobject);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("UpdateChain: ");
        for(Object obj : changeObjects_)
        {
            String mapnm = "";

            if(obj instanceof Identifiable)
                mapnm = ((Identifiable)obj).getMapName();

            sb.append("[").append(mapnm).append(": ").append(obj.toString()).append("]->");
        }
        return sb.toString();
    }

    public void add(final Object changeobject)
    {
        // Unlike the constructor, this accepts null, and toString would then throw on that
        // element.
        changeObjects_.add(changeobject);
    }

    public boolean hasInstance(final Object changeobject)
    {
        boolean stop = false;
        Iterator chit = changeObjects_.iterator();
        while(stop == false && chit.hasNext() == true)
        {
            final Object chobj = chit.next();
            // Test for object reference (identity, not equals).
            if(chobj == changeobject)
                stop = true;
        }
        return stop;
    }

    /**
     * Does a case-insensitive substring match on fully qualified interface names; for example
     * "list" matches java.util.List and also any name that contains it.
     */
    public boolean hasInteface(final String clazz)
    {
        boolean stop = false;
        Iterator chit = changeObjects_.iterator();
        final String clzlow = clazz.toLowerCase();
        while(stop == false && chit.hasNext() == true)
        {
            final Object chobj = chit.next();
            // Test in each subelement for interface in same way as instanceof but with string.
            final Class[] intclz = chobj.getClass().getInterfaces();
            // The non-short-circuit | evaluates both checks every time. Only the direct superclass
            // is inspected, not ancestors further up.
            stop = hasInterface(clzlow, intclz) | parentHasInterface(clzlow, chobj);
        }
        return stop;
    }

    /**
     * Recursively tests if the specified interface or any of its sub-interfaces has clazzname
     * @param clazzname
     * @param intclz
     * @return true if the one of the interfaces in 'intclz' contains interface of named 'clazzname', false otherwise
     */
    private boolean hasInterface(final String clazzname, final Class[] intclz)
    {
        boolean ok = false;
        for(int ii = 0, iiUB = intclz.length; ok == false && ii < iiUB; ++ii)
        {
            final Class classint = intclz[ii];
            // is this the clazzname class?
            ok = classint.getName().toLowerCase().indexOf(clazzname) >= 0;
            // Recurses into superinterfaces; the result of this step is combined with OR so that a
            // match found above is not overwritten.
            ok |= hasInterface(clazzname, classint.getInterfaces()); // recursive.
        }
        return ok;
    }

    private boolean parentHasInterface(final String clazzname, final Object obj)
    {
        boolean ok = false;
        Class cls = obj.getClass().getSuperclass();
        if(cls != null)
        {
            final Class[] intclz = cls.getInterfaces();
            ok = hasInterface(clazzname, intclz);
        }

        return ok;
    }

    public boolean hasClassName(final String clazz)
    {
        boolean stop = false;
        Iterator chit = changeObjects_.iterator();
        while(stop == false && chit.hasNext() == true)
        {
            final Object chobj = chit.next();
            // Test each subelement and its superclass for the class name.
            stop = hasClassName(clazz, chobj) | parentHasClassName(clazz, chobj);
        }
        return stop;
    }


    private boolean hasClassName(final String clazzname, final Object obj)
    {
        final String clzlow = clazzname.toLowerCase();
        return obj.getClass().getName().toLowerCase().indexOf(clzlow) >= 0;
    }

    private boolean parentHasClassName(final String clazzname, final Object obj)
    {
        boolean ok = false;
        Class cls = obj.getClass().getSuperclass();
        if(cls != null)
        {
            final String clsnm = cls.getName();
            ok = clsnm.toLowerCase().indexOf(clazzname.toLowerCase()) >= 0;
        }

        return ok;
    }


    public List getChangeObjects()
    {
        // Gives a copy; changing it has no effect on the chain.
        return new ArrayList(changeObjects_);
    }

    //--------------------------------------------------------------------
    // Attributes...
    //--------------------------------------------------------------------

    /** All objects that have been changed, sorted in the change sequence.  This is not a list of other observers.
     * The first element is the source of the change.
      */
    private List changeObjects_ = new ArrayList();

    //--------------------------------------------------------------------
    // Constants...
    //--------------------------------------------------------------------

    public final static String ARRAY_CLASS = "[L"; // for testing array class names.
}
