/*
 * Draws one four-vertex Mesh with corners from (-0.5, -0.5) to (0.5, 0.5), each paired with a
 * second pair from 0 to 1 whose y values are flipped. The mesh is built on the first call and
 * reused afterwards.
 */
package game.render;

import java.util.ArrayList;

import game.model.Mesh;
import game.model.Vertex;

public final class QuadRenderer {

	private static Mesh quad = null;
	
	public static void draw() {
		if(quad == null){
			ArrayList vertices = new ArrayList();
     		vertices.add(new Vertex(new Vector2(-0.5f, -0.5f), new Vector2(0, 1)));
     		vertices.add(new Vertex(new Vector2(0.5f, -0.5f), new Vector2(1, 1)));
     		vertices.add(new Vertex(new Vector2(0.5f, 0.5f), new Vector2(1, 0)));
     		vertices.add(new Vertex(new Vector2(-0.5f, 0.5f), new Vector2(0, 0)));
     		quad = new Mesh(vertices);
     		vertices.clear();
		}
		quad.draw();
	}
}
