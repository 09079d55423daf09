/*
 * Names a box's four sides, each with a joint angle that runs east 0, north 90, west 180, south
 * 270, plus four deprecated diagonal corners whose angle is 0.
 */
package com.seltatro.obdadex.sketch.core;

public enum Edge{
	NORTH(90),
	EAST(0),
	WEST(180),
	SOUTH(270),

	@Deprecated
	NORTH_EAST(0),
	@Deprecated
	SOUTH_EAST(0),
	@Deprecated
	SOUTH_WEST(0),
	@Deprecated
	NORTH_WEST(0);

	private final int jointAngle ;

	Edge(int jointAngle){
		this.jointAngle = jointAngle;
	}

	/**
	 * Sides map to the opposite side and corners to the opposite corner, for example NORTH_EAST
	 * gives SOUTH_WEST. Every constant has a branch, so the final null is never reached.
	 */
	public Edge getComplimentary(){
		if(NORTH.equals(this)){
			return SOUTH;
		}else if(NORTH_EAST.equals(this)){
			return SOUTH_WEST;
		}else if(EAST.equals(this)){
			return WEST;
		}else if(SOUTH_EAST.equals(this)){
			return NORTH_WEST;
		}else if(SOUTH.equals(this)){
			return NORTH;
		}else if(SOUTH_WEST.equals(this)){
			return NORTH_EAST;
		}else if(WEST.equals(this)){
			return EAST;
		}else if(NORTH_WEST.equals(this)){
			return SOUTH_EAST;
		}

		return null;
	}

	/**
	 * Any first edge other than NORTH is treated as south, and any second edge other than WEST as
	 * east. So (NORTH, EAST) gives NORTH_EAST and (null, null) gives SOUTH_EAST.
	 */
	public static Edge fromEdges(Edge northSouthEdge, Edge eastWestEdge) {
		if(NORTH.equals(northSouthEdge)){
			if( WEST.equals(eastWestEdge)){
				return NORTH_WEST;
			}else{
				return NORTH_EAST;
			}
		}else{
			if( WEST.equals(eastWestEdge) ){
				return SOUTH_WEST;
			}else{
				return SOUTH_EAST;
			}
		}
	}

	public int getJointAngle() {
		return jointAngle;
	}
}
