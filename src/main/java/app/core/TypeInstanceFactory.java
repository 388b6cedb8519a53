/*
 * Chooses how to build new instances of a captured type for Gson-style deserialization. create
 * tries, in order, a registered InstanceCreator for the exact type, then one for the raw class,
 * then the raw class's no-argument constructor, then a built-in implementation for Collection and
 * Map kinds, and finally a reflective creator. Each built-in creator is given this factory, and
 * the instanceCreators map is read on every create call.
 */
package app.core;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class TypeInstanceFactory {

    /**
     * Keyed by Type, and both the full generic type and the bare raw class are looked up, so
     * registering List.class covers every List<X> that has no exact entry.
     */
    public final Map<Type, InstanceCreator<?>> instanceCreators;
    public final Excluder excluder = Excluder.DEFAULT;

    public TypeInstanceFactory(Map<Type, InstanceCreator<?>> instanceCreators) {
        this.instanceCreators = instanceCreators;
    }

    public <T> ObjectConstructor<T> create(final TypeCapture<T> typeToken) {
        final Type type = typeToken.type;
        final Class<? super T> rawType = typeToken.rawType;

        // first try an instance creator

        @SuppressWarnings("unchecked") // types must agree
                final InstanceCreator<T> typeCreator = (InstanceCreator<T>) instanceCreators.get(type);
        if (typeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    return typeCreator.createInstance(type);
                }
            };
        }

        @SuppressWarnings("unchecked") // types must agree
                final InstanceCreator<T> rawTypeCreator =
                (InstanceCreator<T>) instanceCreators.get(rawType);
        if (rawTypeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    // The full generic type is passed even when the match came from the raw class,
                    // so the creator can still see the type arguments.
                    return rawTypeCreator.createInstance(type);
                }
            };
        }
        // Interfaces such as Map have no declared constructor, so getDeclaredConstructor fails and
        // this returns null, which lets the fallback below pick an implementation.
        ObjectConstructor<T> defaultConstructor = newDefaultConstructor(rawType);
        if (defaultConstructor != null) {
            return defaultConstructor;
        }

        ObjectConstructor<T> defaultImplementation = newDefaultImplementationConstructor(type, rawType);
        if (defaultImplementation != null) {
            return defaultImplementation;
        }

        // no constructor or known implementation found
        return newUnsafeAllocator(type, rawType);

    }

    /**
     *  Constructors for common interface types like Map and List and their subtypes.
     */
    @SuppressWarnings("unchecked") // use runtime checks to guarantee that 'T' is what it is
    private <T> ObjectConstructor<T> newDefaultImplementationConstructor(
            final Type type, Class<? super T> rawType) {
        if (Collection.class.isAssignableFrom(rawType)) {
            // SortedSet and EnumSet are tested before Set because both are Sets and would
            // otherwise get the plain Set creator; EnumSetCreator also receives the full type.
            if (SortedSet.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new SortedSetCreator(this);
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new EnumSetCreator(this, type);
            } else if (Set.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new SetCreator(this);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new QueueCreator(this);
            } else {
                return (ObjectConstructor<T>) new CollectionCreator(this);
            }

        } else if (Map.class.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is both a ConcurrentMap and a SortedMap, so it must be
            // checked first to reach its own creator.
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new NavigableMapCreator(this);
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new ConcurrentMapCreator(this);
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                return (ObjectConstructor<T>) new SortedMapCreator(this);
            } else {
                // Only a parameterized map is inspected: Map<Integer, String> has key raw class
                // Integer and gets ObjectKeyMapCreator, while Map<String, X> or a raw Map falls
                // through to StringMapCreator.
                if (type instanceof ParameterizedType) {
                    Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (keyType == null) {
                        throw null;
                    }
                    Type canonicalKeyType = $Gson$Types.canonicalize(keyType);
                    Class<?> rawKeyType = $Gson$Types.getRawType(canonicalKeyType);
                    if (!String.class.isAssignableFrom(rawKeyType)) {
                        return (ObjectConstructor<T>) new ObjectKeyMapCreator(this);
                    }
                }
                return (ObjectConstructor<T>) new StringMapCreator(this);
            }

        }

        // Types that are neither collections nor maps return null here, so create moves on to the
        // reflective creator.
        return null;
    }

    private <T> ConstructorCreator<T> newDefaultConstructor(final Class<? super T> rawType) {
        try {
            final Constructor<? super T> constructor = rawType.getDeclaredConstructor();
            // A private no-argument constructor is opened through the excluder, so classes without
            // a public one can still be instantiated.
            if (!constructor.isAccessible()) {
                excluder.makeAccessible(constructor);
            }

            return new ConstructorCreator<T>(this, constructor);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private <T> ObjectConstructor<T> newUnsafeAllocator(
            final Type type, final Class<? super T> rawType) {
        return new ReflectiveCreator(this, rawType, type);
    }

    @Override
    public String toString() {
        return instanceCreators.toString();
    }

}
