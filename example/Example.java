import com.SelreNor.Jdbc.JDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The library's example: connects through a JDataSource to the gateway server on localhost at the
 * port given (the stand-in in stubs/ serves), creates a table, inserts rows through a prepared
 * statement and prints them back.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		JDataSource ds = new JDataSource();
		// args[0] is the port; the path after it carries database, user and password as name=value
		// pairs joined by &.
		ds.setUrl("jdbc:gateway://localhost:" + args[0] + "/databaseName=example&user=sa&password=sa");

		try (Connection con = ds.getConnection()) {
			Statement st = con.createStatement();
			// Dropped first so the example can run again against the same database.
			st.executeUpdate("DROP TABLE IF EXISTS city");
			st.executeUpdate("CREATE TABLE city (id INT PRIMARY KEY, name VARCHAR(40), population BIGINT)");

			PreparedStatement ps = con.prepareStatement("INSERT INTO city VALUES (?, ?, ?)");
			String[] names = {"Lisbon", "Oslo", "Turin"};
			long[] populations = {545000, 709000, 848000};
			for (int i = 0; i < names.length; i++) {
				// Ids run 1 to 3 from the loop index, so the first line printed is 1 Lisbon
				// 545000.
				ps.setInt(1, i + 1);
				ps.setString(2, names[i]);
				ps.setLong(3, populations[i]);
				ps.executeUpdate();
			}

			ResultSet rs = st.executeQuery("SELECT id, name, population FROM city ORDER BY id");
			while (rs.next())
				System.out.println(rs.getInt("id") + " " + rs.getString("name") + " " + rs.getLong("population"));
		}
	}
}
