package com.seltatro.coreclasses.dataConversion.abstractions;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * A value that an object is set to when its data is converted, with the collector and parent of
 * that object.
 */
public interface IDataConversion
	extends Identifiable
{
	/**
	 * The object whose data is converted. The collector and parent are those of this object.
	 */
	INamed getConvertedObject();

	INamed getCollector();

	INamed getParent();

	Object getConversionValue();
}
