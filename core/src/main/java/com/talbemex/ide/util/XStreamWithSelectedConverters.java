/*
 * Creates an XStream that knows only a chosen set of converters. Its setupConverters override
 * replaces the superclass's default registration and does not call it, so only the converters
 * listed there exist. Both constructors pass their arguments straight to XStream.
 */
package com.talbemex.ide.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;
import com.thoughtworks.xstream.converters.basic.ByteConverter;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.converters.basic.DoubleConverter;
import com.thoughtworks.xstream.converters.basic.FloatConverter;
import com.thoughtworks.xstream.converters.basic.IntConverter;
import com.thoughtworks.xstream.converters.basic.LongConverter;
import com.thoughtworks.xstream.converters.basic.NullConverter;
import com.thoughtworks.xstream.converters.basic.ShortConverter;
import com.thoughtworks.xstream.converters.basic.StringConverter;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.converters.enums.EnumConverter;
import com.thoughtworks.xstream.converters.extended.FileConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;

public class XStreamWithSelectedConverters extends XStream {

	public XStreamWithSelectedConverters(HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(hierarchicalStreamDriver);
	}

	public XStreamWithSelectedConverters(ReflectionProvider reflectionProvider, HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(reflectionProvider, hierarchicalStreamDriver);
	}

	@Override
	protected void setupConverters() {
		// XStream tries higher priorities first. The null converter at 10000 therefore handles
		// null values before anything else, and the basic, enum, collection, map, date and file
		// converters all share 0. The reflection converter at -20 is reached only when none of
		// those accepts the type.
		registerConverter(new NullConverter(), 10000);
		registerConverter(new BooleanConverter(), 0);
		registerConverter(new ByteConverter(), 0);
		registerConverter(new DoubleConverter(), 0);
		registerConverter(new FloatConverter(), 0);
		registerConverter(new IntConverter(), 0);
		registerConverter(new LongConverter(), 0);
		registerConverter(new ShortConverter(), 0);
		registerConverter(new StringConverter(), 0);
		registerConverter(new EnumConverter(), 0);
		// The collection and map converters get the same mapper as the reflection converter, so
		// nested elements use the same class-to-name mapping as top-level objects.
		registerConverter(new CollectionConverter(getMapper()), 0);
		registerConverter(new MapConverter(getMapper()), 0);
		registerConverter(new DateConverter(), 0);
		registerConverter(new FileConverter(), 0);
		registerConverter(new ReflectionConverter(getMapper(), getReflectionProvider()), -20);
	}
}
