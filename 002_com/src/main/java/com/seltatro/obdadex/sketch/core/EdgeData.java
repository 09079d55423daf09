/*
 * Holds a child edge and a parent edge fixed at construction, built through the nested fluent
 * Builder.
 */
package com.seltatro.obdadex.sketch.core;

public class EdgeData {
	private final Edge childEdge, parentEdge;

	public EdgeData(Builder builder ) {
		this.childEdge = builder.childEdge;
		this.parentEdge = builder.parentEdge;
	}

	public String toString(){
		return "EdgeData{" +
				"childEdge=" + childEdge +
				", parentEdge=" + parentEdge +
				'}';
	}

	public Edge getChildEdge() {
		return childEdge;
	}

	public Edge getParentEdge() {
		return parentEdge;
	}

	/**
	 * Edges left unset stay null in the built EdgeData. Each build call makes a new EdgeData from
	 * the Builder's current values.
	 */
	public static class Builder {
		private Edge childEdge;
		private Edge parentEdge;

		public static  Builder getInstance(){
			return new Builder();
		}

		public EdgeData build(){
			return new EdgeData(this);
		}

		public Builder childEdge(Edge childEdge) {
			this.childEdge = childEdge;
			return this;
		}


		public Builder parentEdge(Edge parentEdge) {
			this.parentEdge = parentEdge;
			return this;
		}
	}
}
