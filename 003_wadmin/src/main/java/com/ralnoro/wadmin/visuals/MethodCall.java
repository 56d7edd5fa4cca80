/*
 * Pairs a method name with an optional argument array. The one-argument constructor leaves the
 * array null.
 */
package com.ralnoro.wadmin.visuals;

class MethodCall {
   String m_strMethodName;
   Object[] m_parameterArray;

   MethodCall(String methodName) {
      this.m_strMethodName = methodName;
   }

   MethodCall(String methodName,   Object[] parameterArray) {
      this.m_strMethodName = methodName;
      // The array reference is stored as given, and getParameterArray returns that same reference.
      this.m_parameterArray = parameterArray;
   }

   public String getMethodName() {
      return this.m_strMethodName;
   }

   public Object[] getParameterArray() {
      return this.m_parameterArray;
   }
}
