/*
 * Runs a queue of named methods on one target object by reflection, one after another on a
 * minimum-priority thread. Callers queue MethodCall entries with addMethodCall and then start the
 * thread; each call waits the pause (100 ms unless setPause changed it) before it runs. A call
 * whose method cannot be found, cannot be accessed or throws is reported on standard output, and
 * the remaining calls still run. An interrupt during a pause ends the thread.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class BackgroundThread extends Thread
{
  protected Vector  m_methodCalls;
  protected Object  m_object;
  protected int     m_pause;
  static WAdminResource bundle = new WAdminResource(BackgroundThread.class);



  public BackgroundThread(Object p_object)
  {
    m_object      = p_object;
    m_methodCalls = new Vector();

    m_pause = 100; // 1/10th of a second
  }

  public void   addMethodCall(String p_methodName)
  {
    addMethodCall(new MethodCall(p_methodName));
  }

  public void   addMethodCall(MethodCall p_methodCall)
  {
	    m_methodCalls.addElement(p_methodCall);
  }

  public void   setPause(int p_pause) { m_pause = p_pause; }

  //   Thread Execution

  public void   run()
  {
    MethodCall    mc;
    Method        m;
    String        methodName;
    Object[]      parameters;
    Class[]       parameterTypes;

    setPriority(Thread.MIN_PRIORITY);

    // The try block is the whole loop body, so each caught failure affects only one call; the size
    // is read on every pass, so calls added while the loop runs are still reached.
    for (int i = 0; i < m_methodCalls.size(); i++)
    try
    {
      Thread.sleep(m_pause);

      mc         = (MethodCall)m_methodCalls.elementAt(i);
      methodName = mc.getMethodName();
      parameters = mc.getParameterArray();

      if (parameters != null)
      {
        // Parameter types come from the runtime classes of the arguments, and getMethod needs an
        // exact match among public methods, so a method declared with a supertype or primitive
        // parameter is not found.
        parameterTypes = new Class[parameters.length];

        for (int p = 0; p < parameters.length; p++)
        {
          parameterTypes[p] = parameters[p].getClass();
        }

        m = m_object.getClass().getMethod(methodName, parameterTypes);
      }
      else
      {
        // A null type array counts as no parameters, so this finds a public no-argument method,
        // and invoke with null arguments then calls it.
        m = m_object.getClass().getMethod(methodName, null);
      }

      m.invoke(m_object, parameters);
    }
    catch (NoSuchMethodException nsme)
    {
      System.out.println(bundle.messageString("BackgroundThread.message.MethodNotFound",
                                              m_methodCalls.elementAt(i)));
    }
    catch (IllegalAccessException iae)
    {
      System.out.println(bundle.messageString("BackgroundThread.message.AccessDenied",
                                              m_methodCalls.elementAt(i)));
    }
    catch (InvocationTargetException ite)
    {
      System.out.println(bundle.messageString("BackgroundThread.message.BadExecute",
                                              m_methodCalls.elementAt(i)));
    }
    catch (InterruptedException e)
    {
      return;
    }
  }
}
