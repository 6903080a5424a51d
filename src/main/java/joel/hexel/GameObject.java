package joel.hexel;

/**
 * A box on the screen: the player, a menu item or a wall. A wall also keeps its hexagon side
 * (0..5), its distance from the centre and the four corners that GLRender draws.
 */
public class GameObject {

	public boolean alive;
	public float x, y, width, height;

	public int side;
	public float distance;
	public float finalcoordX, finalcoordY, finalcoordX2, finalcoordY2;
	public float finalcoordX3, finalcoordY3, finalcoordX4, finalcoordY4;

	public GameObject(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(float px, float py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
