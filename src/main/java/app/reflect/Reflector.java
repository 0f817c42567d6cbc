/*
 * Wraps reflective access to one target class, set through the public targetClass field, and hands
 * back members whose accessible flag is already on. Instead of calling Class's getDeclared*
 * methods directly, it looks up Method handles for them once in a static block, then invokes those
 * handles on targetClass, so every lookup goes through Method.invoke. Each instance method catches
 * any exception and returns null instead of throwing, so callers must check for null. The static
 * load helpers resolve classes by name through the class loader of Class itself.
 */
package app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.core.common.StringDecoder;

public class Reflector<T> {
    /**
     * Resolved on Class.class in the static block; a NoSuchMethodException skips the rest of the
     * block, leaving that handle and the later ones null, and invoking a null handle then fails
     * inside the instance methods, which return null.
     */
    public static  Method declaredMethodGetter;
    public static  Method declaredMethodsGetter;
    public static  Method declaredFieldGetter;
    public static  Method declaredFieldsGetter;
    public static  Method declaredConstructorGetter;
    public static  Method declaredConstructorsGetter;
    /**
     * Must be set before any instance method is called; with a null target each reflective call
     * fails and the method returns null.
     */
    public Class targetClass;
    public T instance;
    public boolean forceAccess = true;
    public boolean  useCache = true;

    static {
        try {
            declaredMethodGetter = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, Class[].class);
            declaredMethodsGetter = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            declaredFieldGetter = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
            declaredFieldsGetter = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            declaredConstructorGetter = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Class[].class);
            declaredConstructorsGetter = Class.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as load(clsName, false): a failure returns null without printing anything.
     */
    public static final Class load (final String clsName){
        return load(clsName,false);
    }


    /**
     * Uses the loader that loaded Class itself, not the caller's loader, so only classes that
     * loader can see will resolve; any exception, such as ClassNotFoundException, gives null and
     * is printed only when showLog is true.
     */
    public static final Class load(String clsName, boolean showLog){
        try {
            return Class.class.getClassLoader().loadClass(clsName);
        } catch (Exception e) {
            if(showLog){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Invokes the getDeclaredMethods handle, so only methods declared on targetClass itself come
     * back, not inherited ones; a failure at any step returns null rather than a partly processed
     * array.
     */
    public Method[] getAllMethods() {
        Method[] cms=null;
        try {
            cms = (Method[]) declaredMethodsGetter.invoke(targetClass);
            for (Method cm : cms) {
                cm.setAccessible(true);
            }
        } catch (Exception e) {
            cms = null;
        }
        return cms;
    }


    /**
     * A null or empty paramsClass is passed as null, which reflection reads as a no-argument
     * signature, so getMethod("run", null) finds run().
     */
    public Method getMethod(String methodName, Class[] paramsClass) {
        Method cm=null;
        try {
            if(null != paramsClass && paramsClass.length!=0){
                cm = (Method) declaredMethodGetter.invoke(targetClass, methodName, paramsClass);
            }else{
                cm = (Method) declaredMethodGetter.invoke(targetClass, methodName, null);
            }
            if(null!=cm){
                cm.setAccessible(true);
            }
        } catch (Exception e) {
            cm = null;
        }
        return cm;
    }

    /**
     * Finds only fields declared on targetClass itself; a missing field makes the handle throw,
     * and the result is null.
     */
    public Field getField(String fieldName) {
        Field cf=null;
        try {
            cf = (Field) declaredFieldGetter.invoke(targetClass, fieldName);
            if(null!=cf){
                cf.setAccessible(true);
            }
        } catch (Exception e) {
            cf = null;
        }
        return cf;
    }

    /**
     * Returns every constructor declared on targetClass with access enabled, or null if the lookup
     * or any setAccessible call fails.
     */
    public Constructor[] getConstructors(){
        Constructor[] cc =null;
        try {
            cc = (Constructor[]) declaredConstructorsGetter.invoke(targetClass);
            for (Constructor c : cc) {
                c.setAccessible(true);
            }
        } catch (Exception e) {
            cc = null;
        }
        return cc;
    }

    /**
     * Returns fields declared on targetClass, private ones included, but no inherited fields; the
     * result is null on any failure.
     */
    public Field[] getFields() {
        Field[] cfs=null;
        try {
            cfs  = (Field[]) declaredFieldsGetter.invoke(targetClass);
            for (Field cf : cfs) {
                cf.setAccessible(true);
            }
        } catch (Exception e) {
            cfs = null;
        }
        return cfs;
    }
    /**
     * getField already enables access; if it returns null, the setAccessible call throws and is
     * caught, so the result is null.
     */
    public Field getAccessibleField(String fieldName) {
        Field cf;
        try {
            cf = getField(fieldName);
            cf.setAccessible(true);
        } catch (Exception e) {
            cf = null;
        }
        return cf;
    }

    /**
     * The array is wrapped in an Object[] so invoke takes it as the single Class[] argument rather
     * than spreading it as varargs; the empty case passes a lone null, which selects the
     * no-argument constructor. Unlike the other lookups, a failure is printed before null is
     * returned.
     */
    public Constructor getConstructor(Class[] paramsClass) {
        Constructor ctor =null;
        try {
            if(null != paramsClass && paramsClass.length!=0){
                ctor = (Constructor) declaredConstructorGetter.invoke(targetClass, new Object[]{paramsClass});
            }else{
                ctor = (Constructor) declaredConstructorGetter.invoke(targetClass, new Object[]{null});
            }
            if(null!=ctor){
                ctor.setAccessible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ctor = null;
        }
        return ctor;
    }
}
