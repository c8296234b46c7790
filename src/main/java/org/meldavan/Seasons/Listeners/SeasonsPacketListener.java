/*
 * ProtocolLib adapter that rewrites outgoing chunk packets 51 and 56 so the client receives the
 * biome byte chosen by getWeatherBiome for the world's current weather. Each chunk in a packet
 * gets a ChunkInfo built from its section masks and its data array. computeChunkInfo counts the
 * sections to get the chunk's byte size, finds its trailing biome block and overwrites those bytes
 * in place. In bulk packets, chunks lie end to end in one array, so each chunk's size is added to
 * give the next chunk's start index.
 */
package org.meldavan.Seasons.Listeners;

import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.FieldAccessException;
import com.comphenix.protocol.reflect.StructureModifier;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.meldavan.Seasons.Seasons;
import org.meldavan.Seasons.api.Managers.SeasonsManager;
import org.meldavan.Seasons.api.SeasonsWeather;

public class SeasonsPacketListener extends PacketAdapter {

	public SeasonsPacketListener() {
		// Registers only for server-sent packets with ids 51 and 56, at HIGHEST priority.
		super(Seasons.getInstance(), ConnectionSide.SERVER_SIDE,
				ListenerPriority.HIGHEST, new Integer[] { 51, 56 });
	}

	@Override
	public void onPacketSending(PacketEvent event) {
		// The manager and weather come from the receiving player's current world.
		SeasonsManager manager = Seasons.getInstance().getManager(
				event.getPlayer().getWorld());
		if (!manager.getProperties().isActive())
			return;
		if (event.getPacketID() == 51) {
			computeMapChunk(event.getPacket(), event.getPlayer(),
					manager.getWeather());
		} else if (event.getPacketID() == 56) {
			computeMapChunkBulk(event.getPacket(), event.getPlayer(),
					manager.getWeather());
		}
	}

	public void computeMapChunk(PacketContainer packet, Player player,
			final SeasonsWeather weather) throws FieldAccessException {
		StructureModifier<Integer> ints = packet.getIntegers();
		StructureModifier<byte[]> byteArrays = packet.getByteArrays();

		ChunkInfo info = new ChunkInfo();
		info.player = player;
		// Integer fields 2 and 3 are read as the primary and extra section masks, and byte array 1
		// as the chunk data. A missing boolean field counts as a continuous chunk.
		info.chunkMask = ints.read(2);
		info.extraMask = ints.read(3);
		info.hasContinous = getOrDefault(
				packet.getBooleans().readSafely(0), true);
		info.data = byteArrays.read(1);
		info.startIndex = 0;

		computeChunkInfo(info, weather);
	}

	private <T> T getOrDefault(T value, T defaultIfNull) {
		return value != null ? value : defaultIfNull;
	}

	public void computeMapChunkBulk(PacketContainer packet, Player player,
			SeasonsWeather weather) throws FieldAccessException {
		StructureModifier<int[]> intArrays = packet.getIntegerArrays();
		StructureModifier<byte[]> byteArrays = packet.getSpecificModifier(byte[].class);

		// The chunk count is the length of integer array 0, and masks 2 and 3 are indexed per
		// chunk.
		ChunkInfo[] infos = new ChunkInfo[intArrays.read(0).length];

		int dataStartIndex = 0;

		// Read the masks once, outside the loop
		int[] chunkMask = intArrays.read(2);
		int[] extraMask = intArrays.read(3);

		for (int chunkNum = 0; chunkNum < infos.length; chunkNum++) {
			// Compute a chunk, but only supply the relevant data.
			{
				ChunkInfo info = new ChunkInfo();
				infos[chunkNum] = info;

				info.player = player;
				info.chunkMask = chunkMask[chunkNum];
				info.extraMask = extraMask[chunkNum];
				// All of these chunk maps have this value
				info.hasContinous = true;
				// Every chunk shares the same byte array; startIndex marks where its own slice
				// begins.
				info.data = byteArrays.read(1);
				info.startIndex = dataStartIndex;

				// Get the data size too
				computeChunkInfo(info, weather);
				// Example: in a normal world with two primary sections and no extra sections, size
				// is 20736, so the next chunk starts 20736 bytes later.
				dataStartIndex += info.size;
			}
		}
	}

	/**
	 * The section counters start at zero and are only ever incremented, so each ChunkInfo must go
	 * through computeChunkInfo exactly once.
	 */
	private class ChunkInfo {
		private static final int BYTES_PER_NIBBLE_PART = 2048;
		private static final int CHUNK_SEGMENTS = 16;
		private static final int NIBBLES_REQUIRED = 4;
		private static final int BIOME_ARRAY_LENGTH = 256;

		public int chunkMask;
		public int extraMask;
		public int chunkSectionNumber;
		public int extraSectionNumber;
		public Boolean hasContinous;
		public byte[] data;
		public Player player;
		public int startIndex;
		public int size;
	}

	private void computeChunkInfo(ChunkInfo info, SeasonsWeather weather) {
		// Each of the 16 low mask bits stands for one vertical section, and each set bit adds one
		// to the matching counter.
		for (int i = 0; i < ChunkInfo.CHUNK_SEGMENTS; i++) {
			// Count the sections present in the chunk mask
			if ((info.chunkMask & (1 << i)) > 0) {
				info.chunkSectionNumber++;
			}

			// Count the sections present in the extra mask
			if ((info.extraMask & (1 << i)) > 0) {
				info.extraSectionNumber++;
			}
		}

		// Skylight data is only counted in normal worlds
		int skylightCount = info.player.getWorld().getEnvironment() == World.Environment.NORMAL ? 1 : 0;

		// Compute the size.
		int blockSize = ChunkInfo.NIBBLES_REQUIRED + skylightCount;
		// Example: two primary sections, none extra, normal world, continuous: blockSize is 4 + 1
		// = 5, so size is 2048 * (5 * 2 + 0) + 256 = 20736.
		info.size = ChunkInfo.BYTES_PER_NIBBLE_PART
				* (blockSize * info.chunkSectionNumber + info.extraSectionNumber)
				+ (info.hasContinous ? ChunkInfo.BIOME_ARRAY_LENGTH : 0);
		if (info.hasContinous) {
			// Biome data sits at the end of this chunk's data
			int biomeStart = info.startIndex + info.size - ChunkInfo.BIOME_ARRAY_LENGTH;
			// Replace the existing biome data with the appropriate ones
			for (int i = 0; i < ChunkInfo.BIOME_ARRAY_LENGTH && info.data != null
					&& i < info.data.length; i++) {
				// Each biome byte is passed through getWeatherBiome and written back into the
				// packet's own array.
				info.data[biomeStart + i] = getWeatherBiome(
						info.data[biomeStart + i], weather);
			}
		}
	}

	private byte getWeatherBiome(byte biome, SeasonsWeather weather) {
		switch (weather) {
		case SNOW:
			// Biome id sent to clients while it snows
			return 5;
		default:
			// For any weather other than SNOW, the client receives the original biome byte
			// unchanged.
			return biome;
		}
	}
}
