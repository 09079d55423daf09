/*
 * A command that adds one identifiable element to the collector it reports, and on undo removes it
 * again by map name and name. Instances come only through the nested Builder: newInstance takes
 * the element, and build passes it to the private constructor. The constructor captures the
 * collector and a display name at that moment. duplicate rebuilds through the same Builder and
 * then copies common state with cloneCommon.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.ITableObj;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;

public class AddIdentifiable extends Command
{
	private final Collector collector;
	private final Identifiable newIdentifiable;
	private final String name;

	private AddIdentifiable(Builder builder)
	{
		super();
		this.newIdentifiable = builder.newIdentifiable;
		// The collector is read once here and kept, so undo and duplicate can still reach it after
		// the element's own collector reference becomes null.
		this.collector = newIdentifiable.getCollector();
		this.name = "Add " + newIdentifiable.getName();
	}
	
	@Override
	public void execute()
	{
		this.collector.add(this.newIdentifiable);
	}

	@Override
	protected void undo()
	{
		// Map name and name are read at undo time, so a rename after execute changes which entry
		// is removed.
		this.collector.remove(this.newIdentifiable.getMapName(), this.newIdentifiable.getName());
	}
	
	@Override
	protected void setProps() 
	{
		String display = this.getDoPrefix() + this.name;
		this.putValue(Command.NAME, display);
		this.putValue(Command.SHORT_DESCRIPTION, display);
		this.putValue(Command.LONG_DESCRIPTION, display);
	}
	
	@Override
	public Command duplicate() 
	{
		if(this.newIdentifiable.getCollector() == null && this.newIdentifiable instanceof ITableObj)
		{
			/* a table object that has lost its collector is reattached to the
			 * original table before duplicating.
			 */
			((ITableObj) this.newIdentifiable).setTable((Table)this.collector);
		}
		// The Builder path captures the collector and display name again from the element's
		// current state instead of copying this command's fields.
		AddIdentifiable duplicate = Builder.newInstance(this.newIdentifiable).build();
		this.cloneCommon(duplicate);
		return duplicate;
	}
	
	@Override
	public String toString()
	{
		return "Collector=" + this.collector.getName() + ", " + "newIdentifiable=" + this.newIdentifiable.getName() + ", " + "name=" + this.name + "}";
	}

	/**
	 * Builder for this AddIdentifiable. Returned by AddIdentifiable.Builder.newInstance().
	 */
	public static final class Builder
	{
		private Identifiable newIdentifiable;
		
		public static Builder newInstance(Identifiable newIdentifiable)
		{
			Builder builder = new Builder();
			builder.newIdentifiable = newIdentifiable;
			return builder;
		}
		
		public AddIdentifiable build()
		{
			return new AddIdentifiable(this);
		}
	}
}
